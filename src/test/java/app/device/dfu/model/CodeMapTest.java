package app.device.dfu.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.sport.item.SportType;

/** The watch's sport codes as the minute-data parser turns them into sport modes. */
public class CodeMapTest {

    @Test
    public void codeMissingFromTheTableIsOtherSport() {
        CodeMap codes = new CodeMap();
        assertEquals(3, codes.lookupCode(5));
        assertEquals(SportType.OTHER.value(), codes.lookupCode(250));
    }
}
