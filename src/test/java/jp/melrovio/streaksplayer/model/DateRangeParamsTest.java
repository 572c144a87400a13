/*
 * Tests how DateRangeParams reads one EXT-X-DATERANGE line into its attribute fields and how it
 * classifies the range as a start and as an ad insertion.
 */
package jp.melrovio.streaksplayer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateRangeParamsTest {

    @Test
    public void cueOutWithPlannedDurationIsAnAdInsertion() {
        DateRangeParams range = new DateRangeParams("#EXT-X-DATERANGE:ID=\"ad-1\",CLASS=\"x,y\","
                + "START-DATE=\"2024-01-01T10:00:00Z\",PLANNED-DURATION=30.5,SCTE35-OUT=0xFC30");

        assertEquals("ad-1", range.id);
        // A comma inside quotes belongs to the value.
        assertEquals("x,y", range.classAttribute);
        // The duration stays as its text and is not converted to a number.
        assertEquals("30.5", range.plannedDuration);
        assertEquals("0xFC30", range.scte35Out);
        // A range with SCTE35-OUT and a planned duration counts as a start and as an ad insertion.
        assertTrue(range.isStart());
        assertTrue(range.isAdInsertion());
    }

    @Test
    public void cueInIsNeitherStartNorAdInsertion() {
        DateRangeParams range = new DateRangeParams("#EXT-X-DATERANGE:ID=\"ad-1\",SCTE35-IN=0xFC31");

        assertEquals("0xFC31", range.scte35In);
        // An attribute missing from the line leaves its field null.
        assertNull(range.plannedDuration);
        assertFalse(range.isStart());
        assertFalse(range.isAdInsertion());
    }
}
