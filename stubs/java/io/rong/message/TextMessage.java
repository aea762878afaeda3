// Stand-in for RongCloud's TextMessage: the text content of a chat message.
package io.rong.message;

public class TextMessage {
    private final String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }
}
