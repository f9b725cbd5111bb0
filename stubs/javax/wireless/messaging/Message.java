// Stand-in for the WMA (JSR 120) interface javax.wireless.messaging.Message,
// written from the game's callers; holds only the member the game uses.
package javax.wireless.messaging;

public interface Message {
    void setAddress(String addr);
}
