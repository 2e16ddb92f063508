/*
 * Tests the editor's geometry with no server: how Region orders corners, counts and walks its
 * points, and how Clipboard places, pastes, turns and mirrors its cells.
 */
package allanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import allanix.Editor.Cell;
import allanix.Editor.Clipboard;
import allanix.Editor.Point;
import allanix.Editor.Region;

class EditorTest {
    /**
     * Drains the iterator into a list so that tests can index the visit order.
     */
    static <T> List<T> all(Iterator<T> it) { List<T> list = new ArrayList<>(); it.forEachRemaining(list::add); return list; }

    @Test void regionOrderAndVolume() {
        Region r = Region.between(new Point(1, 5, 2), new Point(0, 4, 0));
        assertEquals(new Region(new Point(0, 4, 0), new Point(1, 5, 2)), r);
        // Volume is 2 x 2 x 3 = 12, because x runs 0..1, y runs 4..5 and z runs 0..2, all
        // inclusive.
        assertEquals(12, r.volume());
        List<Point> points = all(r.iterator());
        // x varies fastest, then z, then y: the walk starts (0,4,0), (1,4,0), (0,4,1).
        assertEquals(List.of(new Point(0, 4, 0), new Point(1, 4, 0), new Point(0, 4, 1)), points.subList(0, 3));
        // Index 6 comes after the 2 x 3 = 6 points of layer y 4, so it is the first point of layer
        // y 5.
        assertEquals(new Point(0, 5, 0), points.get(6));
        // Each axis spans 2^32 values, and 2^96 fits neither an int nor a long, so volume has to
        // throw rather than wrap.
        assertThrows(ArithmeticException.class, () -> Region.between(new Point(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE), new Point(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE)).volume());
    }

    @Test void clipboardPasteRotateAndMirror() {
        Clipboard clip = new Clipboard(2, 1, 3, List.of(new Cell(new Point(1, 0, 0), "a"), new Cell(new Point(0, 0, 2), "b")));
        // A 2 x 1 x 3 clipboard placed at 10,0,5 covers x 10..11, y 0 and z 5..7.
        assertEquals(new Region(new Point(10, 0, 5), new Point(11, 0, 7)), clip.at(new Point(10, 0, 5)));
        // Pasting adds the origin to each cell, so (1,0,0) lands at (11,0,5).
        assertEquals(new Point(11, 0, 5), all(clip.paste(new Point(10, 0, 5))).get(0).point());
        Clipboard turned = clip.rotateClockwise(s -> s + "'");
        // Turning swaps width and length, so 2,1,3 becomes 3,1,2. Here (x,z) maps to (length-1-z,
        // x): (1,0,0) goes to (2,0,1) and (0,0,2) goes to (0,0,0). The function is applied to
        // every state.
        assertEquals(new Clipboard(3, 1, 2, List.of(new Cell(new Point(2, 0, 1), "a'"), new Cell(new Point(0, 0, 0), "b'"))), turned);
        // Mirroring with true flips x: (1,0,0) becomes (2-1-1,0,0) = (0,0,0).
        assertEquals(new Cell(new Point(0, 0, 0), "a"), clip.mirror(true, s -> s).cells().get(0));
        // Mirroring with false flips z instead: (0,0,2) becomes (0,0,3-1-2) = (0,0,0).
        assertEquals(new Cell(new Point(0, 0, 0), "b"), clip.mirror(false, s -> s).cells().get(1));
    }
}
