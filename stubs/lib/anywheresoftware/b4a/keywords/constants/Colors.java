/* Stand-in for B4A's Colors constants. */
package anywheresoftware.b4a.keywords.constants;

/**
 * B4A's Colors also has Yellow, Cyan, Magenta, LightGray, DarkGray, RGB and ARGB; this stub has
 * none of them.
 */
public class Colors {
    public static final int Black = 0xFF000000;
    public static final int White = 0xFFFFFFFF;
    public static final int Gray = 0xFF888888;
    public static final int Red = 0xFFFF0000;
    public static final int Green = 0xFF00FF00;
    public static final int Blue = 0xFF0000FF;
    public static final int Transparent = 0;
}
