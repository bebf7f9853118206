/* Stand-in for B4A's B4AClass: what a class module's instance holds. */
package anywheresoftware.b4a;

public interface B4AClass {
    BA getBA();

    abstract class ImplB4AClass implements B4AClass {
        protected BA ba;

        public BA getBA() {
            return ba;
        }
    }
}
