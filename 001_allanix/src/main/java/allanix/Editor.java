/*
 * Builds block edits as lazy streams of compare-and-set intents and applies them in bounded steps.
 * Generators such as fill, sphere, flatten and clipboard paste walk a region or a cell list and
 * yield one intent per point, without reading the world. A Task pulls those intents through an
 * Access bridge, records each applied Change, and can be advanced again until done. Feeding a
 * task's changes into reverse yields intents that undo them.
 */
package allanix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.UnaryOperator;

/// Provider-neutral, cooperative block transaction engine.
public final class Editor {
    private Editor() {}

    /// A world coordinate.
    public record Point(int x, int y, int z) { public Point add(Point p){return new Point(Math.addExact(x,p.x),Math.addExact(y,p.y),Math.addExact(z,p.z));} }

    /// Immutable inclusive volume.
    public record Region(Point min, Point max) implements Iterable<Point> {
        /**
         * Rejects inverted corners; use between to normalise two arbitrary corners first.
         */
        public Region {if(min.x>max.x||min.y>max.y||min.z>max.z)throw new IllegalArgumentException("Inverted region");}
        public static Region between(Point a, Point b){return new Region(new Point(Math.min(a.x,b.x),Math.min(a.y,b.y),Math.min(a.z,b.z)),new Point(Math.max(a.x,b.x),Math.max(a.y,b.y),Math.max(a.z,b.z)));}
        /**
         * Sizes are computed in long and multiplied with overflow checks, so a full int-range box
         * throws instead of wrapping.
         */
        public long volume(){return Math.multiplyExact(Math.multiplyExact((long)max.x-min.x+1,(long)max.y-min.y+1),(long)max.z-min.z+1);}
        public boolean overlaps(Region b){return min.x<=b.max.x&&max.x>=b.min.x&&min.y<=b.max.y&&max.y>=b.min.y&&min.z<=b.max.z&&max.z>=b.min.z;}
        /**
         * Walks x fastest, then z, then y, one horizontal layer at a time. With sx=2 and sz=3,
         * index 7 maps to x offset 7%2=1, z offset (7/2)%3=0 and y offset 7/6=1.
         */
        @Override public Iterator<Point> iterator(){return new Iterator<>(){long index;final long size=volume(),sx=(long)max.x-min.x+1,sz=(long)max.z-min.z+1;public boolean hasNext(){return index<size;}public Point next(){if(!hasNext())throw new NoSuchElementException();long i=index++;return new Point((int)(min.x+i%sx),(int)(min.y+i/(sx*sz)),(int)(min.z+i/sx%sz));}};}
    }

    /// Compare-and-set edit intent. Null replacement means deliberate skip.
    public record Intent(Point point, String expected, String replacement) { public Intent {Objects.requireNonNull(point);} }
    /// Applied change with the previous state, usable for undo via reverse.
    public record Change(Point point, String before, String after) {}

    /// Provider bridge for permission checks, reads and writes.
    public interface Access { boolean allowed(Point point); String read(Point point); void write(Point point,String state); }

    /// Resumable transaction advanced in budgeted steps.
    public static final class Task {
        /**
         * Each intent pulled from the iterator counts as visited; skipped counts only permission
         * denials and expected-state mismatches.
         */
        private final Iterator<Intent> intents;private final List<Change> changes=new ArrayList<>();private long visited,skipped;private boolean cancelled;
        public Task(Iterator<Intent> intents){this.intents=Objects.requireNonNull(intents);}
        /**
         * Every intent uses one budget unit, even a skip or a no-op, so the return value is the
         * number of intents consumed. A null replacement, or a replacement equal to the current
         * state, is passed over without counting as skipped. The change is recorded before the
         * write. Cancelling stops the loop before the next intent.
         */
        public int advance(Access access,int budget){if(budget<1)throw new IllegalArgumentException("Positive budget required");int used=0;while(!cancelled&&used<budget&&intents.hasNext()){Intent intent=intents.next();used++;visited++;if(intent.replacement==null)continue;if(!access.allowed(intent.point)){skipped++;continue;}String before=access.read(intent.point);if(intent.expected!=null&&!intent.expected.equals(before)){skipped++;continue;}if(before.equals(intent.replacement))continue;changes.add(new Change(intent.point,before,intent.replacement));access.write(intent.point,intent.replacement);}return used;}
        /**
         * Reports done once cancelled or once the iterator is exhausted.
         */
        public boolean done(){return cancelled||!intents.hasNext();}
        public void cancel(){cancelled=true;}
        public boolean cancelled(){return cancelled;}
        /**
         * Returns an unmodifiable copy, so later advances do not show up in a list already handed
         * out.
         */
        public List<Change> changes(){return List.copyOf(changes);} public long visited(){return visited;} public long skipped(){return skipped;}
    }

    /// Fill intents; a non-null match must equal the current state.
    public static Iterator<Intent> fill(Region region,String state,String match){
        Iterator<Point> points=region.iterator();
        // Every intent carries match as its expected state, so a null match replaces
        // unconditionally.
        return new Iterator<>(){public boolean hasNext(){return points.hasNext();}public Intent next(){return new Intent(points.next(),match,state);}};
    }

    /// Compensating intents for the given changes, in reverse order.
    public static Iterator<Intent> reverse(List<Change> changes){
        ListIterator<Change> it=changes.listIterator(changes.size());
        // Undoes later changes first. Each intent expects the recorded after state, so a point
        // that has changed since is counted as skipped rather than overwritten.
        return new Iterator<>(){public boolean hasNext(){return it.hasPrevious();}public Intent next(){Change c=it.previous();return new Intent(c.point,c.after,c.before);}};
    }

    /// Sphere replacement with exact integer metric; points outside the radius are skipped.
    public static Iterator<Intent> sphere(Region region,Point center,int radius,String state){
        if(radius<1||radius>64)throw new IllegalArgumentException("Radius must be 1..64");
        // Compares squared distances so no square root is needed. With radius 2 the limit is 4:
        // offset (1,1,1) gives 3 and is set, while offset (2,1,0) gives 5 and gets a null
        // replacement.
        long limit=(long)radius*radius;Iterator<Point> points=region.iterator();
        return new Iterator<>(){public boolean hasNext(){return points.hasNext();}public Intent next(){Point p=points.next();long dx=(long)p.x-center.x,dy=(long)p.y-center.y,dz=(long)p.z-center.z;return new Intent(p,null,dx*dx+dy*dy+dz*dz<=limit?state:null);}};
    }

    /// Sets points at or below level to state and those above to air.
    public static Iterator<Intent> flatten(Region region,int level,String state,String air){
        // The level must lie within the region's y range.
        if(level<region.min.y||level>region.max.y)throw new IllegalArgumentException("Level must be inside selection");
        Iterator<Point> points=region.iterator();
        return new Iterator<>(){public boolean hasNext(){return points.hasNext();}public Intent next(){Point p=points.next();return new Intent(p,null,p.y<=level?state:air);}};
    }

    /// Copied state at an offset from the clipboard origin.
    public record Cell(Point offset,String state) {}
    /// Rectangular copy.
    public record Clipboard(int width,int height,int depth,List<Cell> cells) {
        /**
         * Dimensions must be at least 1; the cell list is copied so the record stays immutable.
         */
        public Clipboard {if(width<1||height<1||depth<1)throw new IllegalArgumentException("Empty clipboard");cells=List.copyOf(cells);}
        public Region at(Point origin){return new Region(origin,origin.add(new Point(width-1,height-1,depth-1)));}
        /**
         * Offsets are added with overflow checks, so a paste near the int limits throws
         * ArithmeticException.
         */
        public Iterator<Intent> paste(Point origin){return cells.stream().map(c->new Intent(origin.add(c.offset),null,c.state)).iterator();}
        /**
         * Width and depth swap. An offset (x,y,z) becomes (depth-1-z, y, x); with depth 3, cell
         * (1,0,0) moves to (2,0,1).
         */
        public Clipboard rotateClockwise(UnaryOperator<String> rotateState){return new Clipboard(depth,height,width,cells.stream().map(c->new Cell(new Point(depth-1-c.offset.z,c.offset.y,c.offset.x),rotateState.apply(c.state))).toList());}
        /**
         * When xAxis is true x becomes width-1-x; otherwise z becomes depth-1-z. Either way y and
         * the dimensions stay the same.
         */
        public Clipboard mirror(boolean xAxis,UnaryOperator<String> mirrorState){return new Clipboard(width,height,depth,cells.stream().map(c->new Cell(new Point(xAxis?width-1-c.offset.x:c.offset.x,c.offset.y,xAxis?c.offset.z:depth-1-c.offset.z),mirrorState.apply(c.state))).toList());}
    }
}
