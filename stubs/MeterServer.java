// Stands in for the meter server: serves the last line of the READINGS file as the last reading.
// Start: java stubs/MeterServer.java PORT READINGS
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class MeterServer {
  public static void main(String[] args) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/getReading.php", exchange -> {
      List<String> readings = Files.readAllLines(Path.of(args[1]));
      byte[] body = ("[{\"active_power\":\"" + readings.get(readings.size() - 1) + "\"}]").getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
  }
}
