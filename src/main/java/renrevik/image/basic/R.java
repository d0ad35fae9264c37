package renrevik.image.basic;

/**
 * @brief Class that contains ids to some basic font, raw and string resources.
 */
public final class R {

    private R() {
        // Prevent instantiation from other classes.
    }

    /**
     * @brief Class that stores the resource ids for <code>Typeface</code>
     *     instances.
     */
    public static final class font {

        public static int cuqianjianti;

        public static int cuyuanjianti;

        public static int fangzhengcuhuoyi;

        public static int feifanjianti;

        public static int fzshjt;

        public static int fzsjt;

        public static int fzskjt;

        public static int fzxbsjt;

        public static int fzxs;

        public static int hupojianti;

        public static int jiangnanqingren;

        public static int jianzhijianti;

        public static int katongjianti;

        static {
            cuqianjianti          = 0x7f080000;
            cuyuanjianti          = 0x7f080001;
            fangzhengcuhuoyi      = 0x7f080002;
            feifanjianti          = 0x7f080003;
            fzshjt                = 0x7f080004;
            fzsjt                 = 0x7f080005;
            fzskjt                = 0x7f080006;
            fzxbsjt               = 0x7f080007;
            fzxs                  = 0x7f080008;
            hupojianti            = 0x7f080009;
            jiangnanqingren       = 0x7f08000a;
            jianzhijianti         = 0x7f08000b;
            katongjianti          = 0x7f08000c;
        }

        private font() {
            // Prevent instantiation from other classes.
        }

    }

    /**
     * @brief Class that stores the resource ids for raw files.
     */
    public static final class raw {

        public static int permission_file_anime;

        static {
            permission_file_anime = 0x7f0f0000;
        }

        private raw() {
            // Prevent instantiation from other classes.
        }

    }

    /**
     * @brief Class that stores the resource ids for string resources.
     */
    public static final class string {

        public static int activities;

        public static int emotions;

        public static int food_and_drink;

        public static int nature_and_animals;

        public static int objects;

        public static int symbols;

        public static int travels_and_places;

        static {
            activities            = 0x7f10001b;
            emotions              = 0x7f10004c;
            food_and_drink        = 0x7f100052;
            nature_and_animals    = 0x7f100107;
            objects               = 0x7f10010a;
            symbols               = 0x7f100123;
            travels_and_places    = 0x7f10012b;
        }

        private string() {
            // Prevent instantiation from other classes.
        }

    }

}
