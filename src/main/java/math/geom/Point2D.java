/*
 * Models a 2D point with double-storing and float-storing variants. Equality and hashing go only
 * through getX and getY, so a FloatPoint and a DoublePoint with the same coordinates compare
 * equal.
 */
package math.geom;

public abstract class Point2D implements Cloneable {

    public abstract double getX();

    public abstract double getY();

    public abstract void setLocation(double x, double y);

    public int hashCode() {
        long xBits = Double.doubleToLongBits(getX());
        long yBits = Double.doubleToLongBits(getY());
        // Folds each coordinate's 64-bit pattern to 32 bits by XORing its halves, then combines
        // them as (x + 31) * 31 + y, with int overflow wrapping around.
        return (((int) ((xBits >>> 32) ^ xBits)) + 31) * 31  + ((int) ((yBits >>> 32) ^ yBits));
    }

    public Object clone() {
        try {
            // A field copy is enough for both variants, since their fields are primitives.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Point2D) {
            Point2D equalsTo = (Point2D) obj;
            // Compares with == after widening, and float values widen to double exactly.
            return getX() == equalsTo.getX() && getY() == equalsTo.getY();
        } else {
            return false;
        }
    }

    public static class DoublePoint extends Point2D {
        public double x;
        public double y;

        public DoublePoint() {
        }

        public double getX() {
            return this.x;
        }

        public double getY() {
            return this.y;
        }

        public void setLocation(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public String toString() {
            return DoublePoint.class.getName() + "[x=" + this.x + ",y=" + this.y + "]";
        }
    }

    public static class FloatPoint extends Point2D {

        public float x;

        public float y;

        public FloatPoint() {
        }

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }


        public double getX() {
            return this.x;
        }


        public double getY() {
            return this.y;
        }


        public void setLocation(double x, double y) {
            // Narrowing to float rounds the coordinates, so getX can differ from the value passed
            // in.
            this.x = (float) x;
            this.y = (float) y;
        }

        public String toString() {
            return FloatPoint.class.getName() + "[x=" + this.x + ",y=" + this.y + "]";
        }
    }
}
