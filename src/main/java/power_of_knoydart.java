/*
 * Shows a borderless window near the screen's bottom-right corner that polls a web endpoint for
 * the latest active power and draws it as a rising bar behind an image. Each frame checks the
 * elapsed time, and once it passes the wait time it restarts the timer, fetches and scales a new
 * reading into g_reading, and redraws.
 */
import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.data.JSONArray;
import processing.data.JSONObject;

public class power_of_knoydart extends PApplet {

int startTime = millis();
float g_reading=0;
boolean g_isRead=false;
PImage img;
float g_curValue = 0;
final int WAIT_TIME = 10;
PFont mono;
static final String ICON="kettleicon.jpg";
public void setup(){
	size(200,200);
	
	noStroke();
	changeAppIcon(loadImage(ICON));
	mono = createFont("Goergia", 100);
	textSize(100);
	background(0);
	textFont(mono);
	textSize(32);
	img=loadImage("ket.png");
	startTime=millis();
	frame.setTitle("Meterwatch.example");
}
@Override
public void init(){
	  // AWT allows changing decoration only while the frame is not displayable, so it is released
	  // and then restored around the call.
	  frame.removeNotify(); 
	  frame.setUndecorated(true);
	  frame.addNotify();
	  super.init();
	}
public void draw(){
	frame.setLocation(displayWidth-200, displayHeight-220);
	if(hasFinished())
	{
		startTime = millis();
		getNewReading();
		drawGraph();
	}
}
public void drawGraph()
{
	background(255);
	fill(150,200,200);
	pushMatrix();
	// The bar's top sits g_reading pixels above the bottom margin; reading 100 at height 200 gives
	// y 90.
	translate(10,height - g_reading - 10);
	rect(0,0,width-21, height-20);
	popMatrix();
	image(img,10,10,width-20,height-20);
	fill(255);
	// This white strip hides the part of the bar that runs below the bottom margin.
	rect(0,height-10,width,height);
}
public void getNewReading()
{
	JSONArray values;

  try {
    values = loadJSONArray("http://www.meterwatch.example/getReading.php?type=lastReading");
  } catch (RuntimeException e) {
    return; // no reply or not JSON: keep the last reading
  }
  
  JSONObject json = values.getJSONObject(0);
  
  // scale the active power to the window width, 180 filling it
  // For example, "90" at width 200 gives 100.
  g_reading = PApplet.parseInt(PApplet.parseFloat(json.getString("active_power"))/180 * width);
}
public boolean hasFinished()
{
	// Both values are in milliseconds.
	if((millis() - startTime) > WAIT_TIME)
	{
		return true;
	}
	else
	{
		return false;
	}
}
public void changeAppIcon(PImage img) {
		  PGraphics icon = createGraphics(200, 200, JAVA2D);
		  icon.beginDraw();
		  icon.image(img, 0, 0 , 200, 200);
		  icon.endDraw();
		  frame.setIconImage(icon.image);
		}
static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "power_of_knoydart" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
}

}
