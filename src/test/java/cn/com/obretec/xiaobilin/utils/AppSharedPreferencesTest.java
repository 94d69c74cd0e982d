/*
 * Round-trips a list of string maps through AppSharedPreferences under one key. It checks that
 * what comes back equals what was stored and can be changed in place.
 */
package cn.com.obretec.xiaobilin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppSharedPreferencesTest {

    /** The account list as the account screens use it: read, add, store, read back as HashMaps. */
    @Test
    public void arrayRoundTripGivesMutableHashMaps() {
        AppSharedPreferences sp = AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        // An unset key gives an empty list that accepts an add, not null.
        List<Map<String, String>> infos = sp.getArray("LOGIN_INFOS");
        assertTrue(infos.isEmpty());

        Map<String, String> login = new HashMap<>();
        login.put("13800000001", "pw||=>张三||=>student||=>http://img/1.png");
        infos.add(login);
        sp.setArray("LOGIN_INFOS", infos);

        // Read through another getInstance call, as a separate screen would do it.
        List<Map<String, String>> back = AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getArray("LOGIN_INFOS");
        assertEquals(1, back.size());
        // The cast checks that each element comes back as a HashMap. The remove below checks that
        // the list itself accepts changes.
        HashMap item = (HashMap) back.get(0);
        assertEquals("pw||=>张三||=>student||=>http://img/1.png", item.get("13800000001"));
        assertTrue(back.contains(login));
        back.remove(0);
        assertTrue(back.isEmpty());
    }
}
