/*
 * Holds fixed lookup tables for normalizing the parts of a language tag and answers single-key
 * queries against them. The static block fills five tables once, when the class is first
 * initialized, and each public method reads exactly one of them. The language table turns
 * alternate language codes into preferred ones. The macrolanguage table rolls individual languages
 * up into a broader code, and the default-script table gives a four-letter script code per
 * language. The script table merges related script codes, and the region table records which codes
 * are listed under which larger area. A result from one lookup is often a key in another, so
 * callers can chain them: canonical language, then macrolanguage, then default script.
 */
package locale;

import com.google.android.gms.internal.mlkit_vision_digital_ink.b5_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.c5_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.h5_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.i5_2;

/**
 * No instance state or instance methods are declared, so all use goes through the static methods.
 * The tables are final and are assigned only in the static block below.
 */
public final class LanguageTags {

    /**
     * Script alias table keyed by four-letter script code; it is filled last in the static block.
     */
    private static final c5_2<String, String> scriptAliases;
    /**
     * Returns the merged script for a code, e.g. "Hant" gives "Hani" and "Kata" gives "Jpan".
     * Codes outside the seven keyed ones have no entry, and unlike getCanonicalLanguage no
     * fallback to the input is passed.
     */
    public static String getCanonicalScript(String script) {
        return scriptAliases.get(script);
    }

    /**
     * Default script per language subtag. Despite the parameter name below, the keys are language
     * codes such as "en" or "ja", not script codes.
     */
    private static final c5_2<String, String> defaultScripts;
    /**
     * Looks up a language subtag's script, e.g. "ru" gives "Cyrl" and "ja" gives "Jpan". Only an
     * exact keyed code matches. Codes the macrolanguage table produces, such as "zh" or "hmn",
     * have no row, so callers must be ready for a missing result.
     */
    public static String getDefaultScript(String script) {
        return defaultScripts.get(script);
    }

    /**
     * Maps an individual language code to its broader umbrella code. Over two hundred keys fold
     * into a small set of targets such as "ar", "zh", "ms", "qu", "hmn" and "za".
     */
    private static final c5_2<String, String> macrolanguages;
    /**
     * Returns the umbrella code for a member language, e.g. "arz" gives "ar" and "cmn" gives "zh".
     * An umbrella code itself, such as "ar", is not a key and gets no fallback to the input.
     * Passing the result on to getDefaultScript works for some targets ("ar" gives "Arab") but not
     * for others ("zh").
     */
    public static String getMacrolanguage(String language) {
        return macrolanguages.get(language);
    }

    /**
     * Replacement table for alternate language codes; it rewrites only the nine codes listed in
     * the static block.
     */
    private static final c5_2<String, String> languageAliases;
    /**
     * The input is passed as the fallback, so a code without an alias comes back as given: "iw"
     * gives "he", while "en" gives "en". This makes the method usable as a first normalization
     * step on any code before the other tables are queried.
     */
    public static String getCanonicalLanguage(String language) {
        return languageAliases.getOrDefault(language, language);
    }

    /**
     * Containment table from a containing area code to the codes listed under it. It uses a
     * different builder type than the other four tables and is queried through its own method
     * rather than get.
     */
    private static final i5_2<String, String> regionContainment;
    /**
     * Answers whether subRegion is listed under region, e.g. "KE" under "014" or "US" under "021".
     * Mind the argument order: the containing region is passed to the table first even though it
     * is the second parameter here, so swapping them at a call site asks the opposite question.
     */
    public static boolean isInRegion(String subRegion, String region) {
        // The lists hold direct entries. For example, "002" names both the sub-area "014" and "KE"
        // from that area, so each of those pairs has its own listing.
        return regionContainment.e(region, subRegion);
    }

    static {
        // The language alias table is filled first. The order of the five blocks does not change
        // any result, because no table is read while another is being built.
        b5_2 languageAliasBuilder = c5_2.c();
        // "bcl" maps to "bik" here and also in the macrolanguage table. A caller that
        // canonicalizes first therefore already holds "bik", which is not itself a key there.
        languageAliasBuilder.a("bcl", "bik"); // ISO639-3 -> ISO639-2
        languageAliasBuilder.a("bxk", "luy");
        // "in" is rewritten to "id". The macrolanguage table keys both "in" and "id" to "ms", so
        // the umbrella result is the same whether or not this step runs first.
        languageAliasBuilder.a("in", "id"); // ISO639-1
        languageAliasBuilder.a("iw", "he");
        languageAliasBuilder.a("jw", "jv");
        languageAliasBuilder.a("mo", "ro");
        // "nb" becomes "no", and the macrolanguage table also maps "nb" to "no". Only "no" has a
        // row in the default-script table.
        languageAliasBuilder.a("nb", "no");
        languageAliasBuilder.a("ppa", "bfy");
        languageAliasBuilder.a("raj", "mup");
        // Each finished table is stored once into its static final field, so every later call
        // reads the same table.
        languageAliases = languageAliasBuilder.c();


        // Keys are individual-language codes, mostly three letters, plus a few two-letter ones
        // ("id", "in", "nb", "nn") that also appear in the other tables as canonical or alias
        // codes.
        b5_2 macroBuilder = c5_2.c();
        macroBuilder.a("aae", "sq"); // Arbëreshë Albanian -> Albanian
        macroBuilder.a("aao", "ar"); // Algerian Saharan Arabic
        macroBuilder.a("aat", "sq"); // Arvanitika Albanian -> Albanian
        macroBuilder.a("abh", "ar"); // Tajiki Arabic -> Arabic
        macroBuilder.a("abv", "ar"); // Baharna Arabic
        macroBuilder.a("acm", "ar"); // Mesopotamian Arabic
        macroBuilder.a("acq", "ar"); // Ta'izzi-Adeni Arabic
        macroBuilder.a("acw", "ar"); // Hijazi Arabic
        macroBuilder.a("acx", "ar"); // Omani Arabic
        macroBuilder.a("acy", "ar"); // Cypriot Arabic
        macroBuilder.a("adf", "ar"); // Dhofari Arabic
        macroBuilder.a("aeb", "ar"); // Tunisian Arabic
        macroBuilder.a("aec", "ar"); // Saidi Arabic
        macroBuilder.a("afb", "ar"); // Gulf Arabic
        macroBuilder.a("ajp", "ar"); // South Levantine Arabic
        macroBuilder.a("aln", "sq"); // Gheg Albanian -> Albanian
        macroBuilder.a("als", "sq");
        macroBuilder.a("apc", "ar"); // North Levantine Arabic
        macroBuilder.a("apd", "ar"); // Sudanese Arabic
        macroBuilder.a("arb", "ar"); // Standard Arabic
        macroBuilder.a("arq", "ar"); // Algerian Arabic
        macroBuilder.a("ars", "ar"); // Najdi Arabic
        macroBuilder.a("ary", "ar"); // Moroccan Arabic
        macroBuilder.a("arz", "ar"); // Egyptian Arabic
        macroBuilder.a("auz", "ar"); // Uzbeki Arabic -> Arabic
        macroBuilder.a("avl", "ar"); // Eastern Egyptian Bedawi Arabic
        macroBuilder.a("ayh", "ar"); // Hadrami Arabic
        macroBuilder.a("ayl", "ar"); // Libyan Arabic
        macroBuilder.a("ayn", "ar"); // Sanaani Arabic
        macroBuilder.a("ayp", "ar"); // North Mesopotamian Arabic
        macroBuilder.a("azb", "az"); // South Azerbaijani
        macroBuilder.a("azj", "az"); // North Azerbaijani
        macroBuilder.a("bbz", "ar"); // Babalia Creole Arabic
        // Same pair as in the alias table above. The two tables are built separately, so a change
        // to one has to be copied to the other to keep them in agreement.
        macroBuilder.a("bcl", "bik"); // Central Bicolano
        macroBuilder.a("bhk", "bik"); // Albay Bicolano
        macroBuilder.a("bhr", "mg"); // Bara Malagasy
        macroBuilder.a("bjn", "ms"); // Banjar -> Malay
        macroBuilder.a("bjq", "mg");
        macroBuilder.a("bln", "bik");
        macroBuilder.a("bmm", "mg");
        macroBuilder.a("btj", "ms");
        macroBuilder.a("bto", "bik");
        macroBuilder.a("bve", "ms");
        macroBuilder.a("bvu", "ms");
        macroBuilder.a("bxk", "luy");
        macroBuilder.a("bzc", "mg");
        macroBuilder.a("cdo", "zh");
        macroBuilder.a("ciw", "oj"); // Chippewa -> Ojibwa
        macroBuilder.a("cjy", "zh"); // Jinyu Chinese
        macroBuilder.a("ckb", "ku"); // Sorani Kurdish -> Kurdî
        macroBuilder.a("cmn", "zh"); // Mandarin Chinese
        macroBuilder.a("coa", "ms");
        macroBuilder.a("cpx", "zh");
        macroBuilder.a("cqd", "hmn"); // Chuanqiandian Cluster Miao -> Hmong
        macroBuilder.a("cqu", "qu"); // Chilean Quechua -> Runa Simi
        macroBuilder.a("cts", "bik");
        macroBuilder.a("czh", "zh");
        macroBuilder.a("czo", "zh");
        macroBuilder.a("dgo", "doi"); // Dogri -> Dogri
        macroBuilder.a("dhd", "mwr"); // Dhundari -> Marwari
        macroBuilder.a("dty", "ne"); // Doteli -> Nepali/Nepalese
        macroBuilder.a("dup", "ms"); // Duano -> Malay
        macroBuilder.a("ekk", "et"); // Standard Estonian -> Eesti
        macroBuilder.a("fbl", "bik"); // West Albay Bicolano
        macroBuilder.a("gan", "zh");
        macroBuilder.a("gax", "om"); // Borana-Arsi-Guji Oromo -> Oromoo
        macroBuilder.a("gaz", "om"); // West Central Oromo -> Oromoo
        macroBuilder.a("gom", "kok"); // Goan -> Konkani
        macroBuilder.a("hae", "om"); // Eastern Oromo
        macroBuilder.a("hak", "zh");
        macroBuilder.a("hea", "hmn"); // Northern Qiandong Miao
        macroBuilder.a("hji", "ms"); // Haji -> Malay
        macroBuilder.a("hma", "hmn"); // Southern Mashan Hmong
        macroBuilder.a("hmc", "hmn"); // Central Huishui Hmong
        macroBuilder.a("hmd", "hmn"); // A-Hmao, Large Flowery Miao
        macroBuilder.a("hme", "hmn"); // Eastern Huishui Hmong
        macroBuilder.a("hmg", "hmn"); // Southwestern Guiyang Hmong
        macroBuilder.a("hmh", "hmn"); // Southwestern Huishui Hmong
        macroBuilder.a("hmi", "hmn"); // Northern Huishui Hmong
        macroBuilder.a("hmj", "hmn"); // Ge, Gejia
        macroBuilder.a("hml", "hmn");
        macroBuilder.a("hmm", "hmn");
        macroBuilder.a("hmp", "hmn");
        macroBuilder.a("hmq", "hmn");
        macroBuilder.a("hms", "hmn");
        macroBuilder.a("hmw", "hmn");
        macroBuilder.a("hmy", "hmn");
        macroBuilder.a("hmz", "hmn");
        macroBuilder.a("hnj", "hmn");
        macroBuilder.a("hrm", "hmn");
        macroBuilder.a("hsn", "zh");
        macroBuilder.a("huj", "hmn");
        macroBuilder.a("id", "ms"); // Indonesian -> Malay
        macroBuilder.a("ida", "luy");
        macroBuilder.a("in", "ms"); // ISO639-1
        macroBuilder.a("jak", "ms");
        macroBuilder.a("jax", "ms");
        macroBuilder.a("khk", "mn"); // Halh
        macroBuilder.a("kmr", "ku"); // Northern Kurdish
        macroBuilder.a("knn", "kok");
        macroBuilder.a("kvb", "ms");
        macroBuilder.a("kvr", "ms");
        macroBuilder.a("kxd", "ms");
        macroBuilder.a("lbl", "bik");
        macroBuilder.a("lce", "ms");
        macroBuilder.a("lcf", "ms");
        macroBuilder.a("liw", "ms");
        macroBuilder.a("lkb", "luy");
        macroBuilder.a("lko", "luy");
        macroBuilder.a("lks", "luy");
        macroBuilder.a("lri", "luy");
        macroBuilder.a("lrm", "luy");
        macroBuilder.a("lsm", "luy");
        macroBuilder.a("ltg", "lv");
        macroBuilder.a("lto", "luy");
        macroBuilder.a("lts", "luy");
        macroBuilder.a("lvs", "lv");
        macroBuilder.a("lwg", "luy");
        macroBuilder.a("lzh", "zh");
        macroBuilder.a("max", "ms");
        macroBuilder.a("meo", "ms");
        macroBuilder.a("mfa", "ms");
        macroBuilder.a("mfb", "ms");
        macroBuilder.a("min", "ms");
        macroBuilder.a("mmr", "hmn");
        macroBuilder.a("mnp", "zh");
        macroBuilder.a("mqg", "ms");
        macroBuilder.a("msh", "mg");
        macroBuilder.a("msi", "ms");
        macroBuilder.a("mtr", "mwr");
        macroBuilder.a("mui", "ms");
        macroBuilder.a("muq", "hmn");
        macroBuilder.a("mve", "mwr");
        macroBuilder.a("mvf", "mn"); // Peripheral Mongolian
        macroBuilder.a("mww", "hmn");
        macroBuilder.a("nan", "zh");
        macroBuilder.a("nb", "no"); // Norwegian Bokmål -> Norsk
        macroBuilder.a("nle", "luy");
        // "nn" rolls up to "no" here, but the alias table leaves "nn" unchanged, and the
        // default-script table keys "nn" on its own.
        macroBuilder.a("nn", "no"); // Norwegian Nynorsk -> Norsk
        macroBuilder.a("npi", "ne");
        macroBuilder.a("nyd", "luy");
        macroBuilder.a("ojb", "oj"); // Northwest Ojibwa -> Ojibwa
        macroBuilder.a("ojc", "oj"); // Central -> Ojibwa
        macroBuilder.a("ojg", "oj"); // Atlantic -> Ojibwa
        macroBuilder.a("ojs", "oj"); // Severn -> Ojibwa
        macroBuilder.a("ojw", "oj"); // Western -> Ojibwa
        macroBuilder.a("orc", "om"); // Orma -> Oromoo
        macroBuilder.a("orn", "ms"); // Orang Kanaq -> Malay
        macroBuilder.a("ors", "ms"); // Orang Seletar -> Malay
        macroBuilder.a("ory", "or"); // Odia -> Odia
        macroBuilder.a("otw", "oj"); // Ottawa -> Ojibwa
        macroBuilder.a("pel", "ms");
        macroBuilder.a("pes", "fa"); // Iranian Persian -> Farsi
        macroBuilder.a("pga", "ar"); // Sudanese Creole Arabic -> Arabic
        macroBuilder.a("plt", "mg"); // Plateau Malagasy -> Malagasy
        macroBuilder.a("prs", "fa"); // Dari -> Persian
        macroBuilder.a("pse", "ms"); // Central Malay -> Malay
        macroBuilder.a("qub", "qu");
        macroBuilder.a("qud", "qu");
        macroBuilder.a("quf", "qu");
        macroBuilder.a("qug", "qu");
        macroBuilder.a("quh", "qu");
        macroBuilder.a("quk", "qu");
        macroBuilder.a("qul", "qu");
        macroBuilder.a("qup", "qu");
        macroBuilder.a("qur", "qu");
        macroBuilder.a("qus", "qu");
        macroBuilder.a("quw", "qu");
        macroBuilder.a("qux", "qu");
        macroBuilder.a("quy", "qu");
        macroBuilder.a("quz", "qu");
        macroBuilder.a("qva", "qu");
        macroBuilder.a("qvc", "qu");
        macroBuilder.a("qve", "qu");
        macroBuilder.a("qvh", "qu");
        macroBuilder.a("qvi", "qu");
        macroBuilder.a("qvj", "qu");
        macroBuilder.a("qvl", "qu");
        macroBuilder.a("qvm", "qu");
        macroBuilder.a("qvn", "qu");
        macroBuilder.a("qvo", "qu");
        macroBuilder.a("qvp", "qu");
        macroBuilder.a("qvs", "qu");
        macroBuilder.a("qvw", "qu");
        macroBuilder.a("qvz", "qu");
        macroBuilder.a("qwa", "qu");
        macroBuilder.a("qwc", "qu");
        macroBuilder.a("qwh", "qu");
        macroBuilder.a("qws", "qu");
        macroBuilder.a("qxa", "qu");
        macroBuilder.a("qxc", "qu");
        macroBuilder.a("qxh", "qu");
        macroBuilder.a("qxl", "qu");
        macroBuilder.a("qxn", "qu");
        macroBuilder.a("qxo", "qu");
        macroBuilder.a("qxp", "qu");
        macroBuilder.a("qxr", "qu");
        macroBuilder.a("qxt", "qu");
        macroBuilder.a("qxu", "qu");
        macroBuilder.a("qxw", "qu");
        macroBuilder.a("rag", "luy"); // Lulogooli -> Luyia
        macroBuilder.a("rbl", "bik");
        macroBuilder.a("rwr", "mwr");
        macroBuilder.a("sdc", "sc"); // Sassarese Sardinian -> sardu
        macroBuilder.a("sdh", "ku"); // Southern Kurdish -> Kurdî
        macroBuilder.a("sdn", "sc");
        macroBuilder.a("sfm", "hmn"); // Small Flowery Miao -> Hmong
        macroBuilder.a("shu", "ar");
        macroBuilder.a("skg", "mg");
        macroBuilder.a("spv", "or"); // Sambalpuri -> Odia
        macroBuilder.a("src", "sc"); // Logudorese Sardinian -> sardu
        macroBuilder.a("sro", "sc"); // Campidanese Sardinian -> sardu
        macroBuilder.a("ssh", "ar"); // Shihhi Arabic -> Arabic
        macroBuilder.a("swc", "sw"); // Congo Swahili -> Kiswahili
        macroBuilder.a("swh", "sw"); // Kiswahili
        macroBuilder.a("swv", "mwr"); // Shekhawati -> Marwari
        macroBuilder.a("tdx", "mg"); // Tandroy-Mahafaly Malagasy -> Malagasy
        macroBuilder.a("tkg", "mg");
        macroBuilder.a("tmw", "ms");
        macroBuilder.a("txy", "mg");
        macroBuilder.a("ubl", "bik");
        macroBuilder.a("urk", "ms");
        macroBuilder.a("uzn", "uz"); // Northern Uzbek -> O‘zbek
        macroBuilder.a("uzs", "uz"); // Southern Uzbek
        macroBuilder.a("vkk", "ms"); // Kaur -> Malay
        macroBuilder.a("vkt", "ms");
        macroBuilder.a("vro", "et"); // Võro -> Eesti
        macroBuilder.a("wry", "mwr"); // Merwari -> Marwari
        macroBuilder.a("wuu", "zh"); // Wu Chinese
        macroBuilder.a("xmm", "ms"); // Manado Malay -> Malay
        macroBuilder.a("xmv", "mg"); // Antankarana Malagasy -> Malagasy
        macroBuilder.a("xmw", "mg");
        macroBuilder.a("xnr", "doi");
        macroBuilder.a("yue", "zh"); // Yue (Cantonese) -> Chinese
        macroBuilder.a("zch", "za"); // Central Hongshuihe Zhuang -> Vahcuengh
        macroBuilder.a("zeh", "za");
        macroBuilder.a("zgb", "za");
        macroBuilder.a("zgm", "za");
        macroBuilder.a("zgn", "za"); // Guibian Zhuang
        macroBuilder.a("zhd", "za");
        macroBuilder.a("zhn", "za"); // Nong Zhuang
        macroBuilder.a("zlj", "za");
        macroBuilder.a("zlm", "ms"); // Malay (individual language) -> Malay
        macroBuilder.a("zln", "za"); // Lianshan Zhuang
        macroBuilder.a("zlq", "za");
        macroBuilder.a("zmi", "ms");
        macroBuilder.a("zqe", "za"); // Qiubei Zhuang
        macroBuilder.a("zsm", "ms");
        macroBuilder.a("zyb", "za"); // Yongbei Zhuang
        macroBuilder.a("zyg", "za"); // Yang Zhuang
        macroBuilder.a("zyj", "za"); // Youjiang Zhuang
        macroBuilder.a("zyn", "za"); // Yongnan Zhuang
        macroBuilder.a("zzj", "za"); // Zuojiang Zhuang
        // The macrolanguage table is now complete. None of its targets is also a key of this
        // table, so one lookup is final and never needs repeating.
        macrolanguages = macroBuilder.c();

        // Keys are two- or three-letter language codes and values are four-letter script codes.
        // Several keys are umbrella codes reached through getMacrolanguage ("ar", "ms", "sw",
        // "qu").
        b5_2 scriptDefaultBuilder = c5_2.c();
        scriptDefaultBuilder.a("af", "Latn"); // Afrikaans
        scriptDefaultBuilder.a("am", "Ethi"); // አማርኛ Amharic
        scriptDefaultBuilder.a("ar", "Arab"); // العربية Arabic
        scriptDefaultBuilder.a("as", "Beng"); // Assamese
        scriptDefaultBuilder.a("be", "Cyrl"); // Беларуская
        scriptDefaultBuilder.a("bg", "Cyrl"); // Български
        scriptDefaultBuilder.a("bn", "Beng"); // Bengali
        scriptDefaultBuilder.a("bs", "Latn"); // Bosanski
        scriptDefaultBuilder.a("ca", "Latn"); // Català Catalan
        scriptDefaultBuilder.a("ch", "Latn");
        scriptDefaultBuilder.a("cs", "Latn"); // Česky
        scriptDefaultBuilder.a("cy", "Latn"); // Cymraeg
        scriptDefaultBuilder.a("da", "Latn"); // Dansk
        scriptDefaultBuilder.a("de", "Latn"); // Deutsch
        scriptDefaultBuilder.a("dsb", "Latn"); // Lower Sorbian
        scriptDefaultBuilder.a("el", "Grek"); // Ελληνικά
        scriptDefaultBuilder.a("en", "Latn"); // English
        scriptDefaultBuilder.a("eo", "Latn"); // Esperanto
        scriptDefaultBuilder.a("es", "Latn"); // Español
        scriptDefaultBuilder.a("et", "Latn"); // Eesti
        scriptDefaultBuilder.a("eu", "Latn"); // Euskara
        scriptDefaultBuilder.a("fa", "Arab"); // فارسی Persian
        scriptDefaultBuilder.a("fi", "Latn"); // Suomi
        scriptDefaultBuilder.a("fj", "Latn");
        scriptDefaultBuilder.a("fo", "Latn"); // Føroyskt
        scriptDefaultBuilder.a("fr", "Latn"); // Français
        scriptDefaultBuilder.a("fy", "Latn"); // Frysk
        scriptDefaultBuilder.a("ga", "Latn"); // Gaeilge
        scriptDefaultBuilder.a("gl", "Latn"); // Galego
        scriptDefaultBuilder.a("gsw", "Latn");
        scriptDefaultBuilder.a("gu", "Gujr"); // ગુજરાતી
        scriptDefaultBuilder.a("gv", "Latn"); // Manx
        scriptDefaultBuilder.a("he", "Hebr"); // עברית
        scriptDefaultBuilder.a("hi", "Deva"); // हिन्दी Hindi
        scriptDefaultBuilder.a("hr", "Latn"); // Hrvatski
        scriptDefaultBuilder.a("ht", "Latn"); // Kreyòl Ayisyen Haitian (Creole)
        scriptDefaultBuilder.a("hu", "Latn"); // Magyar
        scriptDefaultBuilder.a("hy", "Armn"); // Հայերեն Armenian
        // "id" and "ms" both map to "Latn", so an "id" tag gives the same script whether it is
        // looked up before or after rolling up to "ms".
        scriptDefaultBuilder.a("id", "Latn"); // Bahasa Indonesia
        scriptDefaultBuilder.a("is", "Latn"); // Íslenska
        scriptDefaultBuilder.a("it", "Latn"); // Italiano
        scriptDefaultBuilder.a("ja", "Jpan"); // 日本語 Japanese
        scriptDefaultBuilder.a("ka", "Geor"); // ქართული
        scriptDefaultBuilder.a("kk", "Cyrl"); // Қазақша
        scriptDefaultBuilder.a("kl", "Latn");
        scriptDefaultBuilder.a("km", "Khmr"); // ខ្មែរ Khmer
        scriptDefaultBuilder.a("kn", "Knda"); // ಕನ್ನಡ
        // "ko" and "ja" resolve to "Kore" and "Jpan". These are the same codes the script alias
        // table produces for "Hang", "Jamo", "Hira", "Hrkt" and "Kata", so a canonicalized script
        // can be compared directly with these defaults.
        scriptDefaultBuilder.a("ko", "Kore"); // 한국어 Korean
        scriptDefaultBuilder.a("kok", "Deva"); // Konkani
        scriptDefaultBuilder.a("la", "Latn"); // Latin -> Latin
        scriptDefaultBuilder.a("lb", "Latn"); // Lëtzebuergesch Luxembourgish
        scriptDefaultBuilder.a("lo", "Laoo"); // ລາວ Lao
        scriptDefaultBuilder.a("lt", "Latn"); // Lietuvių
        scriptDefaultBuilder.a("lv", "Latn"); // Latviešu
        scriptDefaultBuilder.a("mai", "Deva"); // Maithili
        scriptDefaultBuilder.a("mg", "Latn"); // Malagasy
        scriptDefaultBuilder.a("mk", "Cyrl"); // Македонски
        scriptDefaultBuilder.a("ml", "Mlym"); // മലയാളം Malayalam
        scriptDefaultBuilder.a("mr", "Deva"); // मराठी Marathi
        scriptDefaultBuilder.a("ms", "Latn"); // Bahasa Melayu
        scriptDefaultBuilder.a("mt", "Latn"); // Malti Maltese
        scriptDefaultBuilder.a("my", "Mymr"); // Myanmar Burmese
        scriptDefaultBuilder.a("ne", "Deva"); // नेपाली Nepali
        scriptDefaultBuilder.a("nl", "Latn"); // Nederlands
        // Both "nn" and "no" are keyed, but "nb" is not. "nb" reaches "Latn" only after
        // getCanonicalLanguage turns it into "no".
        scriptDefaultBuilder.a("nn", "Latn"); // Norsk (nynorsk)
        scriptDefaultBuilder.a("no", "Latn"); // Norsk (bokmål)
        scriptDefaultBuilder.a("nr", "Latn");
        scriptDefaultBuilder.a("nso", "Latn");
        scriptDefaultBuilder.a("ny", "Latn");
        scriptDefaultBuilder.a("om", "Latn"); // Afaan Oromoo Oromo
        scriptDefaultBuilder.a("or", "Orya"); // Odia
        scriptDefaultBuilder.a("pa", "Guru"); // Punjabi
        scriptDefaultBuilder.a("pl", "Latn"); // Polski
        scriptDefaultBuilder.a("pt", "Latn"); // Português
        scriptDefaultBuilder.a("qu", "Latn"); // Runasimi
        scriptDefaultBuilder.a("rm", "Latn"); // Rumantsch Reto-Romance
        scriptDefaultBuilder.a("rn", "Latn"); // Rundi
        scriptDefaultBuilder.a("ro", "Latn"); // Română Romanian
        scriptDefaultBuilder.a("ru", "Cyrl"); // Русский Russian
        scriptDefaultBuilder.a("sg", "Latn");
        scriptDefaultBuilder.a("si", "Sinh"); // සිංහල Sinhala
        scriptDefaultBuilder.a("sk", "Latn"); // Slovenčina
        scriptDefaultBuilder.a("sl", "Latn"); // Slovenski
        scriptDefaultBuilder.a("sm", "Latn");
        scriptDefaultBuilder.a("so", "Latn"); // Soomaali
        scriptDefaultBuilder.a("sq", "Latn"); // Shqip Albanian
        scriptDefaultBuilder.a("ss", "Latn");
        scriptDefaultBuilder.a("sv", "Latn"); // Svenska
        scriptDefaultBuilder.a("sw", "Latn"); // Kiswahili
        scriptDefaultBuilder.a("ta", "Taml"); // தமிழ் Tamil
        scriptDefaultBuilder.a("te", "Telu"); // తెలుగు
        scriptDefaultBuilder.a("th", "Thai"); // ไทย Thai
        scriptDefaultBuilder.a("ti", "Ethi");
        scriptDefaultBuilder.a("tn", "Latn");
        scriptDefaultBuilder.a("tpi", "Latn");
        scriptDefaultBuilder.a("tr", "Latn"); // Türkçe
        scriptDefaultBuilder.a("ts", "Latn");
        scriptDefaultBuilder.a("uk", "Cyrl"); // Українська
        scriptDefaultBuilder.a("ur", "Arab");
        scriptDefaultBuilder.a("vi", "Latn"); // Tiếng Việt
        scriptDefaultBuilder.a("xh", "Latn");
        scriptDefaultBuilder.a("zu", "Latn");
        // Codes without a row, such as "zh", "hmn" or "za", have no default script. Callers get no
        // entry rather than a guessed value.
        defaultScripts = scriptDefaultBuilder.c();

        // Unlike the other tables, this one is created with a constructor and fed whole arrays,
        // one call per containing area. No area key is given twice below.
        h5_2 regionBuilder = new h5_2<>();
        // The widest list mixes one numeric area, "002", with country codes, but it does not
        // repeat every entry of "002". For example, "MA" is listed under "002" but not here, so
        // the pair ("MA", "001") has no direct entry.
        regionBuilder.a("001", new String[]{"002", "AO", "AR", "AT", "AU", "AZ", "BA", "BE", "BI", "BN", "BR", "BS", "BW", "CA", "CD", "CF", "CH", "CI", "CN", "DE", "EE", "ES", "ET", "FI", "FJ", "FO", "FR", "GB", "GF", "GH", "GQ", "GU", "GW", "HK", "ID", "IN", "IT", "JM", "KE", "LT", "LU", "MG", "MM", "MW", "MX", "MY", "NA", "NG", "NL", "NO", "NP", "PE", "PG", "PH", "PK", "PT", "RE", "RO", "RS", "RU", "SC", "SE", "SO", "SZ", "TL", "TR", "TT", "TW", "TZ", "UG", "US", "VU", "ZA", "ZW"});
        // Numeric sub-areas ("011", "014", "017", "018", "202") sit alongside country codes from
        // those areas. Asking about "014" under "002" and about "KE" under "002" both match a
        // direct entry.
        regionBuilder.a("002", new String[]{"011", "014", "015", "017", "018", "202", "AO", "BF", "BI", "BJ", "BW", "CD", "CF", "CG", "CI", "CM", "CV", "DJ", "DZ", "EA", "EG", "EH", "ER", "ET", "GA", "GH", "GM", "GN", "GQ", "GW", "IC", "IO", "KE", "KM", "LR", "LS", "LY", "MA", "MG", "ML", "MR", "MU", "MW", "MZ", "NA", "NE", "NG", "RE", "RW", "SC", "SD", "SH", "SL", "SN", "SO", "SS", "ST", "SZ", "TD", "TF", "TG", "TN", "TZ", "UG", "YT", "ZA", "ZM", "ZR", "ZW"});
        regionBuilder.a("003", new String[]{"BS", "CA", "JM", "MX", "TT", "US"});
        regionBuilder.a("005", new String[]{"AR", "BR", "GF", "PE"});
        regionBuilder.a("009", new String[]{"AU", "FJ", "GU", "PG", "VU"});
        regionBuilder.a("011", new String[]{"CI", "GH", "GW", "NG"});
        // A list may hold a single code. "MX" is here and is also listed directly under "003",
        // "019" and "419".
        regionBuilder.a("013", new String[]{"MX"});
        regionBuilder.a("014", new String[]{"BI", "ET", "KE", "MG", "MW", "RE", "SC", "SO", "TZ", "UG", "ZW"});
        regionBuilder.a("017", new String[]{"AO", "CD", "CF", "GQ"});
        regionBuilder.a("018", new String[]{"BW", "NA", "SZ", "ZA"});
        regionBuilder.a("019", new String[]{"AR", "BR", "BS", "CA", "GF", "JM", "MX", "PE", "TT", "US"});
        regionBuilder.a("021", new String[]{"CA", "US"});
        regionBuilder.a("029", new String[]{"BS", "JM", "TT"});
        regionBuilder.a("030", new String[]{"CN", "HK", "TW"});
        regionBuilder.a("034", new String[]{"IN", "NP", "PK"});
        regionBuilder.a("035", new String[]{"BN", "ID", "MM", "MY", "PH", "TL"});
        regionBuilder.a("039", new String[]{"BA", "ES", "IT", "PT", "RS"});
        regionBuilder.a("053", new String[]{"AU"});
        regionBuilder.a("054", new String[]{"FJ", "PG", "VU"});
        regionBuilder.a("057", new String[]{"GU"});
        regionBuilder.a("142", new String[]{"AZ", "BN", "CN", "HK", "ID", "IN", "MM", "MY", "NP", "PH", "PK", "TL", "TR", "TW"});
        regionBuilder.a("145", new String[]{"AZ", "TR"});
        regionBuilder.a("150", new String[]{"AT", "BA", "BE", "CH", "DE", "EE", "ES", "FI", "FO", "FR", "GB", "IT", "LT", "LU", "NL", "NO", "PT", "RO", "RS", "RU", "SE"});
        regionBuilder.a("151", new String[]{"RO", "RU"});
        regionBuilder.a("154", new String[]{"EE", "FI", "FO", "GB", "LT", "NO", "SE"});
        regionBuilder.a("155", new String[]{"AT", "BE", "CH", "DE", "FR", "LU", "NL"});
        regionBuilder.a("202", new String[]{"AO", "BI", "BW", "CD", "CF", "CI", "ET", "GH", "GQ", "GW", "KE", "MG", "MW", "NA", "NG", "RE", "SC", "SO", "SZ", "TZ", "UG", "ZA", "ZW"});
        regionBuilder.a("419", new String[]{"AR", "BR", "BS", "GF", "JM", "MX", "PE", "TT"});
        // The "EZ" row below lists the same codes as this row except "RO" and "SE", so every pair
        // listed for "EZ" is also listed here.
        regionBuilder.a("EU", new String[]{"AT", "BE", "DE", "EE", "ES", "FI", "FR", "IT", "LT", "LU", "NL", "PT", "RO", "SE"});
        regionBuilder.a("EZ", new String[]{"AT", "BE", "DE", "EE", "ES", "FI", "FR", "IT", "LT", "LU", "NL", "PT"});
        // Close to the "001" list but not equal. "HK", "TW" and "GU" are under "001" but not here,
        // and "002" does not appear here at all.
        regionBuilder.a("UN", new String[]{"AO", "AR", "AT", "AU", "AZ", "BA", "BE", "BI", "BN", "BR", "BS", "BW", "CA", "CD", "CF", "CH", "CI", "CN", "DE", "EE", "ES", "ET", "FI", "FJ", "FR", "GB", "GH", "GQ", "GW", "ID", "IN", "IT", "JM", "KE", "LT", "LU", "MG", "MM", "MW", "MX", "MY", "NA", "NG", "NL", "NO", "NP", "PE", "PG", "PH", "PK", "PT", "RO", "RS", "RU", "SC", "SE", "SO", "SZ", "TL", "TR", "TT", "TZ", "UG", "US", "VU", "ZA", "ZW"});
        regionContainment = regionBuilder.b();

        // Built last; the script merges are independent of the four tables above.
        b5_2 scriptAliasBuilder = c5_2.c();
        // Two source codes, "Hang" here and "Jamo" below, fold into "Kore". A comparison between
        // scripts should canonicalize both sides first.
        scriptAliasBuilder.a("Hang", "Kore");
        // Both "Hans" and "Hant" become "Hani", so the difference between those two codes is gone
        // after this lookup. Callers that need it must keep the code they started with.
        scriptAliasBuilder.a("Hans", "Hani");
        scriptAliasBuilder.a("Hant", "Hani");
        scriptAliasBuilder.a("Hira", "Jpan");
        scriptAliasBuilder.a("Hrkt", "Jpan");
        scriptAliasBuilder.a("Jamo", "Kore");
        scriptAliasBuilder.a("Kata", "Jpan");
        // Any code outside the seven keys, including "Latn" or "Hani" itself, has no entry here.
        // The targets are not keys, so one lookup is final.
        scriptAliases = scriptAliasBuilder.c();
    }

}
