/*
 * Holds a three-part version number and renders it as dotted text.
 */
package projektY.base;

/**
 * Versionsnummer einer Klasse (major.minor.revision).
 */
public class YVersion {
  private int major;
  private int minor;
  private int revision;

  public YVersion(int major, int minor, int revision) {
    this.major = major;
    this.minor = minor;
    this.revision = revision;
  }

  @Override
  public String toString() {
    // Parts are joined unpadded and unchecked, so YVersion(1, 4, 12) yields "1.4.12".
    return major + "." + minor + "." + revision;
  }
}
