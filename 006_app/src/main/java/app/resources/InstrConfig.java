/*
 * Collects instruction-related constants in three nested interfaces: request codes, instruction
 * codes and string keys. No logic lives here; the values matter only to code that compares against
 * them.
 */
package app.resources;

public class InstrConfig {
    public interface RequestCodes {
        /**
         * The ten request codes span 7536642 to 7536651, each value used once, and are not in name
         * order: requestCode4 is 7536650, between requestCode2 and requestCode3.
         */
        public static final int requestCode1 = 7536645;
        public static final int requestCode2 = 7536649;
        public static final int requestCode3 = 7536651;
        public static final int requestCode4 = 7536650;
        public static final int requestCode5 = 7536642;
        public static final int requestCode6 = 7536643;
        public static final int requestCode7 = 7536644;
        public static final int requestCode8 = 7536646;
        public static final int requestCode9 = 7536647;
        public static final int requestCode10 = 7536648;
    }

    public interface InstrCodes {
        /**
         * instrCode1 is 7539689, placing it after instrCode31 in value rather than first.
         */
        public static final int instrCode1 = 7539689;
        /**
         * instrCode2 holds 7536642, the same value as RequestCodes.requestCode5, and lies outside
         * the 7539641 to 7539691 range used by the others, so a value alone cannot tell those two
         * constants apart.
         */
        public static final int instrCode2 = 7536642;
        public static final int instrCode3 = 7539655;
        public static final int instrCode4 = 7539656;
        public static final int instrCode5 = 7539657;
        public static final int instrCode6 = 7539658;
        public static final int instrCode7 = 7539659;
        /**
         * Values run in blocks not tied to name order: instrCode8 to 21 take 7539641 to 7539654,
         * instrCode3 to 7 take 7539655 to 7539659, instrCode33 to 51 take 7539660 to 7539678,
         * instrCode22 to 31 take 7539679 to 7539688, then instrCode1, 32 and 52 take 7539689,
         * 7539690 and 7539691; together they use each value in the range once.
         */
        public static final int instrCode8 = 7539641;
        public static final int instrCode9 = 7539642;
        public static final int instrCode10 = 7539643;
        public static final int instrCode11 = 7539644;
        public static final int instrCode12 = 7539645;
        public static final int instrCode13 = 7539646;
        public static final int instrCode14 = 7539647;
        public static final int instrCode15 = 7539648;
        public static final int instrCode16 = 7539649;
        public static final int instrCode17 = 7539650;
        public static final int instrCode18 = 7539651;
        public static final int instrCode19 = 7539652;
        public static final int instrCode20 = 7539653;
        public static final int instrCode21 = 7539654;
        public static final int instrCode22 = 7539679;
        public static final int instrCode23 = 7539680;
        public static final int instrCode24 = 7539681;
        public static final int instrCode25 = 7539682;
        public static final int instrCode26 = 7539683;
        public static final int instrCode27 = 7539684;
        public static final int instrCode28 = 7539685;
        public static final int instrCode29 = 7539686;
        public static final int instrCode30 = 7539687;
        public static final int instrCode31 = 7539688;
        public static final int instrCode32 = 7539690;
        public static final int instrCode33 = 7539660;
        public static final int instrCode34 = 7539661;
        public static final int instrCode35 = 7539662;
        public static final int instrCode36 = 7539663;
        public static final int instrCode37 = 7539664;
        public static final int instrCode38 = 7539665;
        public static final int instrCode39 = 7539666;
        public static final int instrCode40 = 7539667;
        public static final int instrCode41 = 7539668;
        public static final int instrCode42 = 7539669;
        public static final int instrCode43 = 7539670;
        public static final int instrCode44 = 7539671;
        public static final int instrCode45 = 7539672;
        public static final int instrCode46 = 7539673;
        public static final int instrCode47 = 7539674;
        public static final int instrCode48 = 7539675;
        public static final int instrCode49 = 7539676;
        public static final int instrCode50 = 7539677;
        public static final int instrCode51 = 7539678;
        public static final int instrCode52 = 7539691;
    }

    public interface InstrKeys {
        /**
         * The encoded strings are kept as opaque constants and nothing in this class decodes them.
         * encodedText shares its value with the constants of the same name in ChannelConstants and
         * ServiceConstants.
         */
        public static final String encodedText1 = "T8R/bg";
        public static final String encodedText2 = "M8i3hQ";
        public static final String encodedText3 = "ZQY4gg";
        public static final String encodedText = "ATyB";
        public static final String encodedText4 = "wNa/gw";
        public static final String encodedText5 = "YOTECw";
        public static final String encodedText6 = "3+sXQA";
        public static final String encodedText7 = "d15axg";
        /**
         * Plain dotted key strings; all but notificationId share the instr. prefix, and no two are
         * equal.
         */
        public static final String notificationId = "not.id";
        public static final String instrKey = "instr.key";
        public static final String instrBgColor = "instr.bgcl";
        public static final String instrTimeLimit = "instr.tl";
        public static final String instrMessage = "instr.msg";
        public static final String instrMsgType = "instr.msgtype";
        public static final String instrIcType = "instr.ictype";
        public static final String instrActionType = "instr.atype";
        public static final String instrExecTime = "instr.exectime";
        public static final String encodedText8 = "qMuYfA";
        public static final String encodedText9 = "Fkc0hQ";
        public static final String encodedText10 = "d2C7OA";
    }
}
