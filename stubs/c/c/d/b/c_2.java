/*
 * Stand-in for the ad network SDK's ad info (outside code that can't be had here; see AdNetwork).
 */
package c.c.d.b;

/** A filled ad: the placement it was filled for. */
public class c_2 {

    public final String placement;

    public c_2(String placement) {
        this.placement = placement;
    }

    @Override
    public String toString() {
        return "ad(" + placement + ")";
    }
}
