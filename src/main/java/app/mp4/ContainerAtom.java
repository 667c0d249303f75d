/*
 * Parses a run of child chunks into an immutable tree. Each child's type and size header is read,
 * known types become atoms, nested lists recurse and unknown types are skipped. getChild returns
 * the first child whose class matches exactly, or null.
 */
package app.mp4;

import util.ParsableBytes;

import collect.FrozenList;

import java.util.Iterator;

final class ContainerAtom implements Atom {
    public final FrozenList children;

    private final int type;

    private ContainerAtom(int type, FrozenList children) {
        this.type = type;
        this.children = children;
    }

    public static ContainerAtom parse(int listType, ParsableBytes data) {
        FrozenList.Builder builder = new FrozenList.Builder();
        int originalLimit = data.limit();
        // Track type of the nearest earlier stream header in this list, handed to stream-format
        // parsers; each nested list starts again at -2.
        int trackType = -2;

        while (data.bytesLeft() > 8) {
            int childType = data.readInt();
            int childSize = data.readInt();
            // A negative size, or one larger than what is left, ends parsing of this list and
            // keeps the children read so far.
            if (childSize < 0 || childSize > data.bytesLeft()) {
                break;
            }
            int childEnd = data.getPosition() + childSize;

            // Narrowing the limit keeps each child parser, such as StringAtom reading all of
            // bytesLeft, inside this child.
            data.setLimit(childEnd);

            Atom childAtom;
            // Nested list chunk
            if (childType == 1414744396) {
                childAtom = parse(data.readInt(), data);
            } else {
                childAtom = createAtom(childType, trackType, data);
            }

            if (childAtom != null) {
                if (childAtom.getType() == 1752331379) {
                    trackType = ((StreamHeaderAtom) childAtom).getTrackType();
                }

                builder.add(childAtom);
            }

            // Jumps to the child's end however much its parser consumed (a size of 20 read with
            // the position at 8 resumes at 28), then restores the outer limit.
            data.setPosition(childEnd);
            data.setLimit(originalLimit);
        }

        return new ContainerAtom(listType, builder.build());
    }

    private static Atom createAtom(int type, int trackType, ParsableBytes data) {
        switch (type) {
            case 1718776947:
                return StreamFormatAtom.parse(trackType, data);

            case 1751742049:
                return MainHeaderAtom.parse(data);

            case 1752331379:
                return StreamHeaderAtom.parse(data);

            case 1852994675:
                return StringAtom.parse(data);

            default:
                return null;
        }
    }

    @Override
    public int getType() {
        return this.type;
    }

    public Atom getChild(Class childType) {
        Iterator iterator = this.children.iterate();
        while (iterator.hasNext()) {
            Atom child = (Atom) iterator.next();
            if (child.getClass() == childType) {
                return child;
            }
        }
        return null;
    }
}
