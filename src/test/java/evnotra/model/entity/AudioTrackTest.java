/*
 * Reads one JSON audio track with Jackson and checks that the text getters turn an absent Name and
 * a null Url into empty strings, while unset track info stays null.
 */
package evnotra.model.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class AudioTrackTest {

    @Test
    public void readsJsonAndItsTextGettersNeverReturnNull() throws Exception {
        AudioTrack track = new ObjectMapper().readValue(
                "{\"Code\":\"HUN\",\"IsDefault\":true,\"Url\":null,\"Channels\":6}", AudioTrack.class);

        assertEquals("HUN", track.getCode());
        assertTrue(track.isDefault());
        assertEquals("", track.getName());
        assertEquals("", track.getUrl());
        assertNull(track.getTrackInfo());
    }
}
