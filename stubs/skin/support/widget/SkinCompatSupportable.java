// Stand-in for the skin-support library (skin.support.*), which no registry serves: only the
// members this app calls.
package skin.support.widget;

/**
 * Implemented by activities, views and holders that re-read their colours and drawables when the
 * skin changes. SkinAppCompatDelegateImpl calls it on the activity and on every view of the
 * activity's window that implements it, each time SkinCompatManager loads a skin.
 */
public interface SkinCompatSupportable {

    /** Re-applies the colours and drawables of the current skin. */
    void applySkin();
}
