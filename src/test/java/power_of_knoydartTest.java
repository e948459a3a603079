/*
 * Tests a Processing sketch against a local HTTP stub that answers /getReading.php with the JSON
 * in reply. The JVM's HTTP proxy points at the stub, so the sketch's requests reach it. One sketch
 * instance runs for the whole class, and the tests share it and reply.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Dimension;
import java.awt.Point;
import java.net.InetSocketAddress;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import processing.core.PApplet;

public class power_of_knoydartTest {
  static HttpServer meter;
  static power_of_knoydart sketch = new power_of_knoydart();
  static String reply = "[{\"active_power\":\"90\"}]";

  @BeforeClass
  public static void start() throws Exception {
    meter = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    meter.createContext("/getReading.php", exchange -> {
      byte[] body = reply.getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    meter.start();
    // The proxy settings send the sketch's plain-http requests to the stub whatever host they
    // name, so they must be set before the sketch starts.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + meter.getAddress().getPort());
    PApplet.runSketch(new String[] {"power_of_knoydart"}, sketch);
    // Waits at most 100 × 100 ms, which is 10 s, for ten frames to be drawn, so readings exist
    // before any test runs.
    for (int i = 0; i < 100 && sketch.frameCount < 10; i++) Thread.sleep(100);
  }

  @AfterClass
  public static void end() {
    sketch.dispose();
    sketch.frame.dispose();
    meter.stop(0);
  }

  @Test
  public void opensBorderlessInTheBottomRightCorner() {
    assertTrue(sketch.frame.isUndecorated());
    assertEquals("Meterwatch.example", sketch.frame.getTitle());
    assertEquals(new Dimension(200, 200), sketch.frame.getSize());
    assertEquals(new Point(sketch.displayWidth - 200, sketch.displayHeight - 220), sketch.frame.getLocation());
  }

  @Test
  public void drawsTheReadingAsTheKettlesLevel() throws Exception {
    sketch.noLoop();
    // The pause lets a frame in progress finish before pixels are read.
    Thread.sleep(200);
    assertEquals(100, sketch.g_reading, 0);
    assertEquals(sketch.color(150, 200, 200), sketch.get(100, 90));
    assertEquals(sketch.color(255), sketch.get(100, 89));
  }

  @Test
  public void keepsTheLastReadingWhenTheMeterFails() throws Exception {
    sketch.loop();
    // An empty body gives the sketch no usable reading. More than five new frames in 500 ms shows
    // it kept drawing while holding the old value.
    reply = "";
    int frames = sketch.frameCount;
    Thread.sleep(500);
    assertTrue(sketch.frameCount > frames + 5);
    assertEquals(100, sketch.g_reading, 0);
  }
}
