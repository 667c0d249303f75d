// Stand-in for the media library's track format and its builder.
package androidx.media3.common;

import java.util.List;

public final class Format {
    public final String sampleMimeType;
    public final int maxInputSize;
    public final int channelCount;
    public final int sampleRate;
    public final int pcmEncoding;
    public final List<byte[]> initializationData;
    public final Metadata metadata;

    private Format(Builder builder) {
        sampleMimeType = builder.sampleMimeType;
        maxInputSize = builder.maxInputSize;
        channelCount = builder.channelCount;
        sampleRate = builder.sampleRate;
        pcmEncoding = builder.pcmEncoding;
        // A builder that never set initialization data leaves null here, whereas the media
        // library's Format holds an empty list instead.
        initializationData = builder.initializationData;
        metadata = builder.metadata;
    }

    public static final class Builder {
        private String sampleMimeType;
        private int maxInputSize = -1;
        private int channelCount = -1;
        private int sampleRate = -1;
        private int pcmEncoding = -1;
        private List<byte[]> initializationData;
        private Metadata metadata;

        /** Sample MIME type. */
        public Builder setSampleMimeType(String value) {
            sampleMimeType = value;
            return this;
        }

        /** Largest sample size, or -1. */
        public Builder setMaxInputSize(int value) {
            maxInputSize = value;
            return this;
        }

        /** Channel count. */
        public Builder setChannelCount(int value) {
            channelCount = value;
            return this;
        }

        /** Sample rate. */
        public Builder setSampleRate(int value) {
            sampleRate = value;
            return this;
        }

        /** PCM encoding. */
        public Builder setPcmEncoding(int value) {
            pcmEncoding = value;
            return this;
        }

        /** Codec initialization data. */
        public Builder setInitializationData(List<byte[]> value) {
            initializationData = value;
            return this;
        }

        /** Metadata. */
        public Builder setMetadata(Metadata value) {
            metadata = value;
            return this;
        }

        /** Builds the format. */
        public Format build() {
            return new Format(this);
        }
    }
}
