// Stand-in for the emoji library's Emoji (com.tb.emoji), written from this app's calls: one emoji of
// the panel. Its content is the "#[name]#" token that goes into the text; EmojiUtil shows the token as
// the emoji's Unicode character.
package com.tb.emoji;

public class Emoji {

    private final String name;
    private final String unicode;

    Emoji(String name, String unicode) {
        this.name = name;
        this.unicode = unicode;
    }

    /** The token that stands for this emoji in text, e.g. "#[smile]#". */
    public String getContent() {
        return "#[" + name + "]#";
    }

    String getUnicode() {
        return unicode;
    }

    String getName() {
        return name;
    }
}
