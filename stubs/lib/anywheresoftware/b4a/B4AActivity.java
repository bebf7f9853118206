/* Stand-in for B4A's B4AActivity: an activity module takes the menu items its code adds. */
package anywheresoftware.b4a;

public interface B4AActivity {
    void addMenuItem(B4AMenuItem item);
}
