/*
 * Tests AffineMatrix: the order concatenate applies matrices in, the type flags getType reports
 * (also after Java serialization), and transforming Point2D arrays into null slots and in place.
 * It also tests equals and hashCode across float and double constructors and with NaN. As the
 * transform test shows, the first and fourth arguments scale x and y, and the last two translate.
 */
package math.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class AffineMatrixTest {

    /**
     * Builds a DoublePoint through setLocation.
     */
    static Point2D.DoublePoint point(double x, double y) {
        Point2D.DoublePoint point = new Point2D.DoublePoint();
        point.setLocation(x, y);
        return point;
    }

    @Test
    public void concatenateAppliesTheOtherMatrixFirst() {
        AffineMatrix scale = new AffineMatrix(2.0, 0.0, 0.0, 2.0, 0.0, 0.0);
        // The translation by 3 is applied first, then the doubling, so the result translates by 6.
        scale.concatenate(new AffineMatrix(1.0, 0.0, 0.0, 1.0, 3.0, 0.0));
        assertEquals(new AffineMatrix(2.0, 0.0, 0.0, 2.0, 6.0, 0.0), scale);

        AffineMatrix move = new AffineMatrix(1.0, 0.0, 0.0, 1.0, 3.0, 0.0);
        // With the scaling applied first, the translation stays 3.
        move.concatenate(new AffineMatrix(2.0, 0.0, 0.0, 2.0, 0.0, 0.0));
        assertEquals(new AffineMatrix(2.0, 0.0, 0.0, 2.0, 3.0, 0.0), move);
    }

    @Test
    public void getTypeReportsEachKindOfTransform() throws Exception {
        // The expected types are 0 for identity, 1 for translation, 2 for uniform scale, and 4 for
        // unequal scales (plus 1 when translated). 8 covers a quarter or half turn, and 64 | 8 a
        // single-axis flip. 16 covers a general rotation, and 32 the matrix with a lone
        // off-diagonal term.
        assertEquals(0, new AffineMatrix().getType());
        assertEquals(0, new AffineMatrix(1.0, 0.0, 0.0, 1.0, 0.0, 0.0).getType());
        assertEquals(1, new AffineMatrix(1.0, 0.0, 0.0, 1.0, 5.0, 0.0).getType());
        assertEquals(2, new AffineMatrix(2.0, 0.0, 0.0, 2.0, 0.0, 0.0).getType());
        assertEquals(4 | 1, new AffineMatrix(2.0, 0.0, 0.0, 3.0, 1.0, 0.0).getType());
        assertEquals(8, new AffineMatrix(0.0, 1.0, -1.0, 0.0, 0.0, 0.0).getType());
        assertEquals(8, new AffineMatrix(-1.0, 0.0, 0.0, -1.0, 0.0, 0.0).getType());
        assertEquals(64 | 8, new AffineMatrix(1.0, 0.0, 0.0, -1.0, 0.0, 0.0).getType());
        assertEquals(16, new AffineMatrix(0.6, 0.8, -0.8, 0.6, 0.0, 0.0).getType());
        assertEquals(32, new AffineMatrix(1.0, 0.0, 1.0, 1.0, 0.0, 0.0).getType());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new AffineMatrix(2.0, 0.0, 0.0, 2.0, 0.0, 0.0));
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The type is still reported correctly after a round trip through Java serialization.
        assertEquals(2, ((AffineMatrix) copy).getType());
    }

    @Test
    public void transformFillsEmptySlotsByTheSourceKindAndWorksInPlace() {
        AffineMatrix matrix = new AffineMatrix(2.0, 0.0, 0.0, 3.0, 1.0, 1.0);
        Point2D[] src = {point(1.0, 1.0), new Point2D.FloatPoint(0.1f, 2.0f)};
        // Writing starts at index 1, so dst[0] stays null. Each empty slot gets a new point of the
        // same class as its source.
        Point2D[] dst = new Point2D[3];
        matrix.transform(src, 0, dst, 1, 2);
        assertEquals(null, dst[0]);
        assertTrue(dst[1] instanceof Point2D.DoublePoint);
        assertEquals(point(3.0, 4.0), dst[1]);
        assertTrue(dst[2] instanceof Point2D.FloatPoint);
        // x is 2 * 0.1f + 1.0 computed in double and then cast to float, and y is 3 * 2 + 1 = 7.
        assertEquals(new Point2D.FloatPoint((float) (2 * 0.1f + 1.0), 7.0f), dst[2]);

        Point2D first = src[0];
        matrix.transform(src, 0, src, 0, 2);
        // In place, the existing point object is updated rather than replaced.
        assertSame(first, src[0]);
        assertEquals(point(3.0, 4.0), src[0]);
        assertEquals(7.0, src[1].getY(), 0.0);
    }

    @Test
    public void equalMatricesAndPointsHashAlike() {
        AffineMatrix a = new AffineMatrix(1.0, 2.0, 3.0, 4.0, 5.0, 6.0);
        AffineMatrix b = new AffineMatrix(1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f);
        // The float values are exact in double, so both constructors give equal matrices.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals(a, a.clone());
        assertNotEquals(a, new AffineMatrix(1.0, 2.0, 3.0, 4.0, 5.0, 7.0));
        // Swapping the first two entries changes the hash, so the hash depends on each entry's
        // position.
        assertNotEquals(a.hashCode(), new AffineMatrix(2.0, 1.0, 3.0, 4.0, 5.0, 6.0).hashCode());
        AffineMatrix nan = new AffineMatrix(Double.NaN, 0.0, 0.0, 1.0, 0.0, 0.0);
        // A NaN entry makes a matrix unequal even to a copy of itself.
        assertNotEquals(nan, new AffineMatrix(nan));

        // A DoublePoint and a FloatPoint with the same coordinates are equal and hash alike.
        assertEquals(point(0.5, 2.0), new Point2D.FloatPoint(0.5f, 2.0f));
        assertEquals(point(0.5, 2.0).hashCode(), new Point2D.FloatPoint(0.5f, 2.0f).hashCode());
    }
}
