// Stand-in for Minecraft's chat Component. No language is loaded, so a translatable one reads as its key.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return new Text(text);
    }

    static Component translatable(String key) {
        return new Text(key);
    }

    record Text(String text) implements Component {
        @Override
        public String getString() {
            return text;
        }
    }
}
