package obtavik.bikeandfit;

/**
 * Gemessene Abmessungen des Körpers in [cm]
 */
public class Koerpermasse {
    /**
     * cm Oberkörperlänge
     */
    public float ok;
    /**
     * cm Oberarmlänge
     */
    public float oa;
    /**
     * cm Unterarmlänge inkl. Hand
     */
    public float ua;
    /**
     * cm Oberschenkel
     */
    public float os;
    /**
     * cm Unterschenkel inkl. Fuß
     */
    public float usf;
    /**
     * Alle Maße auf 0 setzen
     */
    public void clear() {
        ok = 0;
        oa = 0;
        ua = 0;
        os = 0;
        usf = 0;
    }
    /**
     * Vollständig gefüllt ?
     */
    public boolean vollstaendig() {
        // Only an exact 0 counts as missing; any other value, negative included, counts as filled.
        if (ok == 0) return false;
        if (oa == 0) return false;
        if (ua == 0) return false;
        if (os == 0) return false;
        if (usf == 0) return false;
        return true;
    }
    /**
     * Macht das Sinn ? Paßt das in die reale Welt ?
     * 
     * @return true = absurd 
     */
    public boolean absurd() {
        // Equal lengths pass; each rule fails only on a strictly greater value.
        if (oa>  ok) return true;
        if (ua>  ok) return true;
        if (oa > os) return true;
        if (ua > usf)  return true;
        // Each leg segment may be at most as long as the whole arm, upper arm plus forearm.
        final float arm = ua + oa;
        if (os > arm)  return true;
        if (usf > arm)  return true;   
        System.out.printf("Nein !\n"); 
        return false;
    }
}
