package app.resources;

import pelmelix.common.PELMELIXContext;

public class DualModeHelper {

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;
    public static final int MODE_8 = 8;

    /**
     * Sets four flags for the mode, then stores the mode and reports it under 260812. Values
     * outside 0 to 8 leave the flags as they were but are still stored and reported.
     */
    public static void setDualMode(int mode) {
        SimPreferences sharedPreferences = SimPreferences
                .getInstance(PELMELIXContext.getApplicaionContext());
        // Flags A, B, C, D by mode. 0: all false. 1 and 3: A, B and C. 2, 4 and 8: A only. 5 and
        // 6: A and D. 7: A and B.
        switch (mode) {
            case MODE_0:
                sharedPreferences.setFlagA(false);
                sharedPreferences.setFlagB(false);
                sharedPreferences.setFlagC(false);
                sharedPreferences.setFlagD(false);
                break;
            case MODE_1:
                sharedPreferences.setFlagA(true);
                sharedPreferences.setFlagB(true);
                sharedPreferences.setFlagC(true);
                sharedPreferences.setFlagD(false);
                break;
            case MODE_2:
                sharedPreferences.setFlagA(true);
                sharedPreferences.setFlagB(false);
                sharedPreferences.setFlagC(false);
                sharedPreferences.setFlagD(false);
                break;
            case MODE_3:
                sharedPreferences.setFlagA(true);
                sharedPreferences.setFlagB(true);
                sharedPreferences.setFlagC(true);
                sharedPreferences.setFlagD(false);
                break;
            case MODE_4:
                sharedPreferences.setFlagA(true);
                sharedPreferences.setFlagB(false);
                sharedPreferences.setFlagC(false);
                sharedPreferences.setFlagD(false);
                break;
            case MODE_5:
                sharedPreferences.setFlagA(true);
                sharedPreferences.setFlagB(false);
                sharedPreferences.setFlagC(false);
                sharedPreferences.setFlagD(true);
                break;
            case MODE_6:
                sharedPreferences.setFlagA(true);
                sharedPreferences.setFlagB(false);
                sharedPreferences.setFlagC(false);
                sharedPreferences.setFlagD(true);
                break;
            case MODE_7:
                sharedPreferences.setFlagA(true);
                sharedPreferences.setFlagB(true);
                sharedPreferences.setFlagC(false);
                sharedPreferences.setFlagD(false);
                break;
            case MODE_8:
                sharedPreferences.setFlagA(true);
                sharedPreferences.setFlagB(false);
                sharedPreferences.setFlagC(false);
                sharedPreferences.setFlagD(false);
                break;
            default:
                break;
        }
        // Runs for every mode value, including ones no case handles.
        sharedPreferences.setMode(mode);
        ErrorReporter.getInstance().report(260812, mode);
        new StringBuilder().append("change dual mode:").append(mode).toString();

    }
}
