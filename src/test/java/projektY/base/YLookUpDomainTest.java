package projektY.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import obtavik.dbobjects.domains.YLUDBestellstatus;

/** YLookUpDomain, wie YLUDBestellstatus sie benutzt. */
public class YLookUpDomainTest {

  @Test
  public void schluesselUndText() {
    YLUDBestellstatus status = new YLUDBestellstatus();
    String ausgeloest = String.valueOf(YLUDBestellstatus.Key.ausgeloest.asInt());
    assertEquals("ausgelöst", status.lookUp(ausgeloest));
    assertEquals("weitergeleitet", status.lookUp("3"));
    YLookUpValue value = (YLookUpValue) status.lookUpObject(ausgeloest);
    assertEquals(ausgeloest, value.getValue());
    assertSame(value, status.lookUpObject(ausgeloest));
    assertEquals("6", status.findValue("eingegangen"));
    // inBearbeitung hat keinen Text in dieser Domain
    assertEquals("", status.lookUp("1"));
    assertNull(status.lookUpObject("1"));
  }
}
