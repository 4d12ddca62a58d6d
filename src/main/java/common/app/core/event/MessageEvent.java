package common.app.core.event;

/**
 * An event posted on EventBus: a type such as "network_state_info" and its data.
 */
public class MessageEvent {

    private final String type;
    private final Object data;

    public MessageEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
