// Stand-in for the app-update library's dialog callback.
package feature;

public interface Callback {
    /** 1 when the user chose the confirm button, 0 for the cancel button. */
    void callback(int position);
}
