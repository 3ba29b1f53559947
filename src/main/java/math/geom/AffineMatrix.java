/*
 * Represents a 2D affine transform as a 2x3 matrix that maps (x, y) to (m00*x + m01*y + m02, m10*x
 * + m11*y + m12), with composition, point mapping, value equality and a classification by getType.
 * The state field caches that classification, with -1 meaning it must be computed; the
 * constructors, concatenate and deserialization set it. getType returns state whenever it is not
 * -1 but never stores what it computes, so a matrix marked -1 is reclassified on every call.
 */
package math.geom;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import math.geom.util.HashCodeCalculator;

public class AffineMatrix implements Cloneable, Serializable {
    /**
     * Bit flags ORed into the getType result; they combine with each other and with the value 1
     * that getType sets when m02 or m12 is nonzero.
     */
    private static final int TYPE_UNIFORM_SCALE = 2;
    private static final int TYPE_GENERAL_SCALE = 4;
    private static final int TYPE_FLIP = 64;
    private static final int TYPE_QUADRANT_ROTATION = 8;
    private static final int TYPE_GENERAL_ROTATION = 16;
    public double m00;
    public double m10;
    public double m01;
    public double m11;
    public double m02;
    public double m12;
    /**
     * Transient, so it is not serialized and readObject must reset it to -1.
     */
    public transient int state;

    public AffineMatrix() {
        // Identity matrix; its cached type 0 lets getType answer without computing.
        this.state = 0;
        this.m11 = 1.0;
        this.m00 = 1.0;
        this.m12 = 0.0;
        this.m02 = 0.0;
        this.m01 = 0.0;
        this.m10 = 0.0;
    }

    public AffineMatrix(double m00, double m10, double m01, double m11, double m02, double m12) {
        // The entries are arbitrary, so the type is marked unknown.
        this.state = -1;
        this.m00 = m00;
        this.m10 = m10;
        this.m01 = m01;
        this.m11 = m11;
        this.m02 = m02;
        this.m12 = m12;
    }

    public AffineMatrix(float m00, float m10, float m01, float m11, float m02, float m12) {
        this.state = -1;
        this.m00 = m00;
        this.m10 = m10;
        this.m01 = m01;
        this.m11 = m11;
        this.m02 = m02;
        this.m12 = m12;
    }

    public AffineMatrix(AffineMatrix affineMatrix) {
        // The entries are identical, so the source's cached type stays valid.
        this.state = affineMatrix.state;
        this.m00 = affineMatrix.m00;
        this.m10 = affineMatrix.m10;
        this.m01 = affineMatrix.m01;
        this.m11 = affineMatrix.m11;
        this.m02 = affineMatrix.m02;
        this.m12 = affineMatrix.m12;
    }

    // this = this x other
    public void concatenate(AffineMatrix affineMatrix) {
        // Example: if this translates by (5, 0) and other scales by 2, the result has m00 = 2 and
        // m02 = 5, so x maps to 2x + 5; other acts on a point first and this second.
        double otherM00 = affineMatrix.m00;
        double thisM00 = this.m00;
        double otherM10 = affineMatrix.m10;
        double thisM01 = this.m01;
        double thisM10 = this.m10;
        double thisM11 = this.m11;
        double otherM01 = affineMatrix.m01;
        double otherM11 = affineMatrix.m11;
        double otherM02 = affineMatrix.m02;
        double otherM12 = affineMatrix.m12;
        // Every new entry is built from the saved old values of both matrices, so no field is
        // overwritten before all products that need it are taken.
        double newM02 = thisM01 * otherM12 + thisM00 * otherM02 + this.m02;
        double newM12 = otherM12 * thisM11 + otherM02 * thisM10 + this.m12;
        this.state = -1;

        this.m00 = otherM10 * thisM01 + otherM00 * thisM00;
        this.m10 = otherM10 * thisM11 + otherM00 * thisM10;
        this.m01 = otherM11 * thisM01 + otherM01 * thisM00;
        this.m11 = otherM11 * thisM11 + otherM01 * thisM10;
        this.m02 = newM02;
        this.m12 = newM12;
    }

    public int hashCode() {
        // Feeds the six entries in a fixed order, m00, m01, m02, m10, m11, m12, and returns the
        // calculator's hash field.
        HashCodeCalculator hashCodeCalculator = new HashCodeCalculator();
        hashCodeCalculator.append(this.m00);
        hashCodeCalculator.append(this.m01);
        hashCodeCalculator.append(this.m02);
        hashCodeCalculator.append(this.m10);
        hashCodeCalculator.append(this.m11);
        hashCodeCalculator.append(this.m12);
        return hashCodeCalculator.hash;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.state = -1;
    }

    public int getType() {
        int type;

        if (this.state != -1) {
            return this.state;
        }
        double m00 = this.m00;
        double m01 = this.m01;
        double m10 = this.m10;
        double m11 = this.m11;
        // A nonzero dot product of the columns (m00, m10) and (m01, m11) means they are not
        // perpendicular; that case returns 32 alone, with no flag bits.
        if ((m10 * m11) + (m00 * m01) != 0.0d) {
            return 32;
        } else if (!(this.m02 == 0.0d && this.m12 == 0.0d)) {
            type = 1;
        } else if (this.m00 == 1.0d && this.m11 == 1.0d && this.m01 == 0.0d && this.m10 == 0.0d) {
            return 0;
        } else
            type = 0;


        // A negative determinant means the transform mirrors the plane.
        if ((this.m00 * this.m11) - (this.m01 * this.m10) < 0.0d) {
            type |= TYPE_FLIP;
        }
        // Compares the squared lengths of the two columns. For example m00 = m11 = 2 with the rest
        // 0 gives 4 and 4, so only TYPE_UNIFORM_SCALE is set and the result is 2.
        double scale = (this.m10 * this.m10) + (this.m00 * this.m00);
        if (scale != (this.m11 * this.m11) + (this.m01 * this.m01))
            type |= TYPE_GENERAL_SCALE;
        else if (scale != 1.0d)
            type |= TYPE_UNIFORM_SCALE;
        // A 90 degree rotation (m00 = m11 = 0, m10 = 1, m01 = -1) passes the first test and yields
        // 8; a diagonal matrix with a negative entry, such as a 180 degree turn, also counts as a
        // quadrant rotation.
        if (((this.m00 == 0.0d && this.m11 == 0.0d) || (this.m10 == 0.0d && this.m01 == 0.0d && (this.m00 < 0.0d || this.m11 < 0.0d)))) {
            type |= TYPE_QUADRANT_ROTATION;
        } else if (!(this.m01 == 0.0d && this.m10 == 0.0d)) {
            type |= TYPE_GENERAL_ROTATION;
        }

        return type;
    }

    public void transform(Point2D[] srcPoints, int srcOff, Point2D[] dstPoints, int dstOff, int numPoints) {
        while (--numPoints >= 0) {
            // Each source point's coordinates are read into locals before its destination is
            // written, so passing the same array and offset maps the points in place.
            Point2D srcPoint = srcPoints[srcOff++];
            double x = srcPoint.getX();
            double y = srcPoint.getY();
            Point2D dstPoint = dstPoints[dstOff];
            // An empty slot gets a new point of the source's kind, a FloatPoint for any source
            // that is not a DoublePoint, and it is stored back into the array; an existing point
            // is reused, so a FloatPoint destination rounds the result to float.
            if (dstPoint == null) {
                if (srcPoint instanceof Point2D.DoublePoint) {
                    dstPoint = new Point2D.DoublePoint();
                } else {
                    dstPoint = new Point2D.FloatPoint();
                }
            }
            dstPoint.setLocation(this.m01 * y + this.m00 * x + this.m02, y * this.m11 + x * this.m10 + this.m12);
            dstPoints[dstOff] = dstPoint;
            dstOff++;
        }
    }

    public Object clone() {
        try {
            // Copies every field, the cached state included; the class is Cloneable, so the catch
            // is not reached.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AffineMatrix) {
            AffineMatrix equalsTo = (AffineMatrix) obj;
            // Compares the six entries and ignores state.
            if (this.m00 != equalsTo.m00 || this.m01 != equalsTo.m01 || this.m02 != equalsTo.m02 || this.m10 != equalsTo.m10 || this.m11 != equalsTo.m11 || this.m12 != equalsTo.m12)
                return false;
            return true;
        }
        return false;
    }

    public String toString() {
        return AffineMatrix.class.getName() + "[[" + this.m00 + ", " + this.m01 + ", " + this.m02 + "], [" + this.m10 + ", " + this.m11 + ", " + this.m12 + "]]";
    }
}
