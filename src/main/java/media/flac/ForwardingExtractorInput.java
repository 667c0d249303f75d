/*
 * Base class that wraps another ExtractorInput and passes every call straight through, returning
 * its results and letting its exceptions propagate unchanged. Subclasses override only the calls
 * they need to alter. It is abstract and holds no state beyond the wrapped input.
 */
package media.flac;

import java.io.IOException;

/** Forwards calls to a {@link ExtractorInput} instance. */
public abstract class ForwardingExtractorInput implements ExtractorInput {

  /**
   * Every position, peek position and length comes from this wrapped input, so reads made through
   * the wrapper and reads made directly on the input move the same positions.
   */
  private final ExtractorInput input;

  /**
   * Creates a new instance which forwards invocations to {@code input}.
   *
   * @param input The {@link ExtractorInput} to which all calls will be forwarded.
   */
  public ForwardingExtractorInput(ExtractorInput input) {
    this.input = input;
  }

  @Override
  public int skip(int length) throws IOException {
    return input.skip(length);
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    return input.read(buffer, offset, length);
  }

  @Override
  public long getLength() {
    return input.getLength();
  }

  @Override
  public long getPosition() {
    return input.getPosition();
  }

  /**
   * peekFully and readFully each have two overloads, forwarded separately; a subclass that changes
   * one overload must also override the other to keep them consistent.
   */
  @Override
  public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
      throws IOException {
    return input.peekFully(target, offset, length, allowEndOfInput);
  }

  @Override
  public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
      throws IOException {
    return input.readFully(target, offset, length, allowEndOfInput);
  }

  @Override
  public long getPeekPosition() {
    return input.getPeekPosition();
  }

  @Override
  public void skipFully(int length) throws IOException {
    input.skipFully(length);
  }

  @Override
  public int peek(byte[] target, int offset, int length) throws IOException {
    return input.peek(target, offset, length);
  }

  @Override
  public void resetPeekPosition() {
    input.resetPeekPosition();
  }

  @Override
  public void advancePeekPosition(int length) throws IOException {
    input.advancePeekPosition(length);
  }

  @Override
  public boolean advancePeekPositionFully(int length, boolean allowEndOfInput) throws IOException {
    return input.advancePeekPositionFully(length, allowEndOfInput);
  }

  @Override
  public void peekFully(byte[] target, int offset, int length) throws IOException {
    input.peekFully(target, offset, length);
  }

  @Override
  public void readFully(byte[] target, int offset, int length) throws IOException {
    input.readFully(target, offset, length);
  }
}
