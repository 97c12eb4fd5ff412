package q.rorbin.badgeview;

/**
 * Stand-in for q.rorbin's Badge (library not served): a number, a text or a dot on a view.
 */
public interface Badge {

    /** Shows the number; 0 hides the badge. */
    Badge setBadgeNumber(int badgeNumber);

    /** Shows the text; an empty text shows a dot, null hides the badge. */
    Badge setBadgeText(String badgeText);

    /** Gravity of the badge in the target, e.g. Gravity.END | Gravity.TOP. */
    Badge setBadgeGravity(int gravity);

    /** Distance of the badge from the target's edges, in dp when isDpValue, else in px. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge bindTarget(android.view.View targetView);
}
