/*
 * Tests the Json readers and money formatting. Each reader gives its default (the given value,
 * null, an empty array or false) for a null object, a missing key, JSON null, or a value of the
 * wrong type. money formats cents as Brazilian reais.
 */
package com.talrazo.driver.ui.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

public class JsonTest {

    @Test
    public void readersGiveTheDefaultForNullMissingAndJsonNull() {
        JsonObject o = JsonParser.parseString("{\"a\":null,\"n\":12.6,\"s\":\"x\",\"b\":true}").getAsJsonObject();
        // Each default is checked once against a null object and once against the parsed object,
        // whose "a" is JSON null.
        for (JsonObject source : new JsonObject[]{null, o}) {
            assertEquals("d", Json.str(source, "a", "d"));
            assertNull(Json.obj(source, "a"));
            assertEquals(0, Json.arr(source, "a").size());
            assertFalse(Json.bool(source, "missing"));
            assertEquals(7L, Json.num(source, "a", 7L));
            assertNull(Json.dbl(source, "missing"));
        }
        assertEquals("x", Json.str(o, "s"));
        // 12.6 reads as 13, so num rounds rather than truncates.
        assertEquals(13L, Json.num(o, "n", 0L));
        assertEquals(0, Json.arr(o, "s").size());
        assertNull(Json.obj(o, "s"));
    }

    @Test
    public void moneyIsBrazilianReais() {
        // The argument is in cents: 1250 becomes "R$ 12,50", with a comma for decimals and a dot
        // between thousands.
        assertEquals("R$ 12,50", Json.money(1250));
        assertEquals("R$ 1.234,05", Json.money(123405));
        assertEquals("R$ 0,00", Json.money(0));
    }
}
