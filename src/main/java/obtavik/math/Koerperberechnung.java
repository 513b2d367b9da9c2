/*
 * Turns points marked on a photo into body segment lengths. calibrieren derives a pixel scale from
 * two calibration points a known length apart, and berechneKoerpermasse needs that scale first. It
 * then places the hip relative to the seat point and measures each segment between neighbouring
 * points. Unset points at (0,0) yield zero-length segments, which vollstaendig then reports.
 */
package obtavik.math;

import obtavik.graphics.Messpunkt;
import obtavik.graphics.SimpleMarker;

public class Koerperberechnung
{
	public static class Messpunkte
	{
		public Messpunkt pedal = new Messpunkt();
		public Messpunkt knie = new Messpunkt();
		public Messpunkt sitz = new Messpunkt();
		public Messpunkt huefte = new Messpunkt();
		public Messpunkt schulter = new Messpunkt();
		public Messpunkt arm = new Messpunkt();
		public Messpunkt griff = new Messpunkt();
		/**
		 * Lists six body points; sitz and the two calibration points are not in it.
		 */
		public Messpunkt koerperMesspunkte[] = { pedal, knie, huefte, schulter, arm, griff };
		public Messpunkt calibStart = new Messpunkt(new SimpleMarker(12, SimpleMarker.Shape.PLUS));
		public Messpunkt calibEnd = new Messpunkt(new SimpleMarker(12, SimpleMarker.Shape.PLUS));
		
		public void clear(){
			// Resets to (0,0), the unset value; huefte and the calibration points keep their
			// values.
			schulter.set(0, 0);
			pedal.set(0, 0);
			sitz.set(0, 0);
			griff.set(0, 0);
			knie.set(0, 0);
			arm.set(0, 0);
		}
	}

	public static class Koerpermasse
	{
		public float ok;   // Oberkörper Sattel-Schulter
		public float oa;   // Oberarm Schulter-Ellbogen
		public float ua;   // Unterarm Ellbogen-Handgelenk
		public float os;   // Oberschenkel Sattel-Knie
		public float usf;  // Unterschenkel Knie-Fuss
		
		public void clear(){
			ok = 0;
			oa = 0;
			ua = 0;
			os = 0;
			usf = 0;
		}
		
		/**
		 * True only when all five lengths are non-zero.
		 */
		public boolean vollstaendig(){
			if(ok == 0)
				return false;
			if(oa == 0)
				return false;
			if(ua == 0)
				return false;
			if(os == 0)
				return false;
			if(usf == 0)
				return false;
			
			return true;
		}
	}
	
	private float lCalib;
	/**
	 * Pixels per unit of lCalib, times 100; -1 marks that there is no valid calibration.
	 */
	private float mtopxRatio;
	private float hueftePlusX;
	private float hueftePlusY;
	private Koerpermasse koerpermasse;

	/**
	 * @param lCalib Kalibrierlänge für Messpunkte
	 * @param hueftePlusX Korrektur X-Achse Sattel zu Hüfte
	 * @param hueftePlusY korrektur Y-Achse Sattel zu Hüfte
	 */
	public Koerperberechnung(float lCalib, float hueftePlusX, float hueftePlusY)
	{
		this.lCalib = lCalib;
		this.hueftePlusX = hueftePlusX;
		this.hueftePlusY = hueftePlusY;
		
		this.koerpermasse = new Koerpermasse();
		this.mtopxRatio = -1;
	}
	
	/**
	 * Kalibriert das Verhältnis Pixel zu Länge anhand der Kalibrierpunkte.
	 * @param messpunkte
	 * @return false, wenn die Kalibrierpunkte ungültig sind
	 */
	public boolean calibrieren(Messpunkte messpunkte){
		Messpunkt calibStart = messpunkte.calibStart;
		Messpunkt calibEnd = messpunkte.calibEnd;
		
		
		// Calibriere mtopxRatio
		if (!(calibStart.isNull()) && !(calibEnd.isNull()) &&  !(calibStart.euqals(calibEnd))){
			float dist = calibStart.distanceTo(calibEnd);
			// Example: points 250 px apart with lCalib 50 give 250·100/50 = 500.
			mtopxRatio = (dist * 100) / lCalib;
			return true;
		}
		else
		{
			// Invalid points are reset to (0,0) and the scale is dropped, so berechneKoerpermasse
			// then returns all zeros.
			calibStart.set(0, 0);
			calibEnd.set(0, 0);
			mtopxRatio = -1;
			return false;
		}
	}
	
	public Koerpermasse berechneKoerpermasse(Messpunkte messpunkte)
	{
		if(mtopxRatio < 0)
		{
			koerpermasse.ua = 0;
			koerpermasse.oa = 0;
			koerpermasse.ok = 0;
			koerpermasse.os = 0;
			koerpermasse.usf = 0;
		}else{
			// vorberechnen
			float k = 100 / mtopxRatio;
			// k is length per pixel, here 100/500 = 0.2. A hueftePlusX of 10 becomes 10/0.2 = 50
			// px to the right of the seat, and the hueftePlusY offset is subtracted from y.
			int hX = (int)(hueftePlusX / k);
			int hY = (int)(hueftePlusY / k);
			if (!messpunkte.sitz.isNull())
				messpunkte.huefte.moveTo(messpunkte.sitz.getX() + hX, messpunkte.sitz.getY() - hY);

			// Unterarm Ellbogen-Handgelenk "ua"
			koerpermasse.ua = messpunkte.griff.distanceTo(messpunkte.arm) * k;

			// Oberarm Schulter-Ellbogen "oa"
			koerpermasse.oa = messpunkte.arm.distanceTo(messpunkte.schulter) * k;

			// Oberkörper Schulter-Hüfte "ok"
			koerpermasse.ok = messpunkte.sitz.isNull() ? 0 : messpunkte.schulter.distanceTo(messpunkte.huefte) * k;

			// Oberschenkel Hüfte-Knie "os"
			koerpermasse.os = messpunkte.sitz.isNull() ? 0 : messpunkte.huefte.distanceTo(messpunkte.knie) * k;

			// Unterschenkel Knie-Pedal
			koerpermasse.usf = messpunkte.knie.distanceTo(messpunkte.pedal) * k;
		}

		// The same Koerpermasse instance is returned and overwritten on every call.
		return koerpermasse;
	}
	
}
