package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Test code only: the rows the stand-in server holds in a table, to check what a screen stored there. */
public final class Stored {
    private Stored() {
    }

    public static List<JsonObject> rows(String table) {
        synchronized (Main.latest) {
            return new ArrayList<>(Main.latest.t(table));
        }
    }
}
