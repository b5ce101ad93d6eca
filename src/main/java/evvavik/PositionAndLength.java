/*
 * Immutable position and length pair that precomputes their sum as the destination and the
 * destination plus one as the size.
 */
package evvavik;

public class PositionAndLength {

    private final int Position;
    private final int Length;
    private final int Destination;
    private final int Size;

    public PositionAndLength(int Position, int Length) {
        this.Position = Position;
        this.Length = Length;
        Destination = this.Position + this.Length;
        // Example: position 3 with length 4 gives destination 7 and size 8.
        Size = Destination + 1;
    }

    public int getPosition() {
        return Position;
    }

    public int getLength() {
        return Length;
    }

    public int getDestination() {
        return Destination;
    }

    public int getSize() {
        return Size;
    }

}
