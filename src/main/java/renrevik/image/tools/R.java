package renrevik.image.tools;

/**
 * @brief Class that contains ids to some tools-shared drawable and string
 *     resources.
 */
public final class R {

    private R() {
        // Prevent instantiation from other classes.
    }

    /**
     * @brief Class that stores the resource ids for drawable files.
     */
    public static final class drawable {

        public static int aasparkles;

        static {
            aasparkles = 0x7f070028;
        }

        private drawable() {
            // Prevent instantiation from other classes.
        }

    }

    /**
     * @brief Class that stores the resource ids for string resources.
     */
    public static final class string {

        public static int channels_configuration;

        public static int constant_rate_factor;

        public static int effort;

        public static int harmony_analogous;

        public static int harmony_analogous_complementary;

        public static int harmony_complementary;

        public static int harmony_split_complementary;

        public static int harmony_square;

        public static int harmony_tetradic;

        public static int harmony_triadic;

        public static int max_colors_count;

        public static int quality;

        public static int shades;

        public static int speed;

        public static int tiff_compression_scheme;

        public static int tints;

        public static int tones;

        static {
            channels_configuration        = 0x7f10002d;
            constant_rate_factor          = 0x7f100047;
            effort                        = 0x7f10004b;
            harmony_analogous             = 0x7f100053;
            harmony_analogous_complementary
                                          = 0x7f100054;
            harmony_complementary         = 0x7f100055;
            harmony_split_complementary   = 0x7f100056;
            harmony_square                = 0x7f100057;
            harmony_tetradic              = 0x7f100058;
            harmony_triadic               = 0x7f100059;
            max_colors_count              = 0x7f1000c7;
            quality                       = 0x7f100111;
            shades                        = 0x7f100119;
            speed                         = 0x7f10011d;
            tiff_compression_scheme       = 0x7f100126;
            tints                         = 0x7f100127;
            tones                         = 0x7f100128;
        }

        private string() {
            // Prevent instantiation from other classes.
        }

    }

}
