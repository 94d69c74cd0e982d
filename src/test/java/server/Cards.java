package server;

import com.google.gson.JsonObject;

/**
 * Test code only: puts a recharge card on the stand-in server, which holds none of its own (billing there answers
 * unpaid), so that a test can charge a VIP membership.
 */
public final class Cards {
    private Cards() {
    }

    public static void add(String password, int days) {
        JsonObject card = new JsonObject();
        card.addProperty("password", password);
        card.addProperty("days", days);
        synchronized (Main.latest) {
            Main.latest.t("cards").add(card);
        }
    }
}
