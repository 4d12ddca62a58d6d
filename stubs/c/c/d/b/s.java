/*
 * Stand-in for the ad network SDK's error (outside code that can't be had here; see AdNetwork).
 */
package c.c.d.b;

/** Why a load gave no ad. */
public class s {

    public final int code;
    public final String message;

    public s(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
