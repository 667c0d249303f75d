// Stand-in for the media library's track format and its builder (shortened names).
package H1;

import java.util.List;

public final class q_2 {
    public final String sampleMimeType;
    public final int maxInputSize;
    public final int channelCount;
    public final int sampleRate;
    public final int pcmEncoding;
    public final List<byte[]> initializationData;
    public final x_2 metadata;

    private q_2(b_2 builder) {
        sampleMimeType = builder.sampleMimeType;
        maxInputSize = builder.maxInputSize;
        channelCount = builder.channelCount;
        sampleRate = builder.sampleRate;
        pcmEncoding = builder.pcmEncoding;
        initializationData = builder.initializationData;
        metadata = builder.metadata;
    }

    public static final class b_2 {
        private String sampleMimeType;
        private int maxInputSize = -1;
        private int channelCount = -1;
        private int sampleRate = -1;
        private int pcmEncoding = -1;
        private List<byte[]> initializationData;
        private x_2 metadata;

        /** Sample MIME type. */
        public b_2 o0(String value) {
            sampleMimeType = value;
            return this;
        }

        /** Largest sample size, or -1. */
        public b_2 f0(int value) {
            maxInputSize = value;
            return this;
        }

        /** Channel count. */
        public b_2 N(int value) {
            channelCount = value;
            return this;
        }

        /** Sample rate. */
        public b_2 p0(int value) {
            sampleRate = value;
            return this;
        }

        /** PCM encoding. */
        public b_2 i0(int value) {
            pcmEncoding = value;
            return this;
        }

        /** Codec initialization data. */
        public b_2 b0(List<byte[]> value) {
            initializationData = value;
            return this;
        }

        /** Metadata. */
        public b_2 h0(x_2 value) {
            metadata = value;
            return this;
        }

        /** Builds the format. */
        public q_2 K() {
            return new q_2(this);
        }
    }
}
