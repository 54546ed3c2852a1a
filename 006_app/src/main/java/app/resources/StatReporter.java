package app.resources;

import java.util.HashMap;

/**
 * Stat reporting sink. Callers can check isEnabled before building report data.
 */
public interface StatReporter {
    public void reportStrings(int tag, String... dataStrings);

    public void reportIntPair(int id, int value);

    public void reportLongStat(int key, long value, int intPair);

    public void reportCount(int id, int count);

    public void reportMap(int tag, HashMap<String, String> data);

    public void reportMapWithType(int tag, HashMap<String, String> data);

    public boolean isEnabled();

    // ---- The plugins' stat call, under all the names the callers use (StatReporter,
    // StatReporter, ReportHelper and the short tcs names). Each call counts one event of the
    // action id in the host's stat counter (engine service 15); a value or a list goes with it as
    // the remark. A call with a report type also queues the event, with its values, in the feature
    // tunnel (FeatureTunnelManager, fea_tunnel.db) that the back engine uploads; the first
    // argument (plugin, plugin context, context or session) is not needed. State stats keep one id
    // on out of a group.

    static void report(Object context, int id, int type) {
        Stats.count(id, null, null, type);
    }

    static void sendWithType(Object context, int id, int type) {
        Stats.count(id, null, null, type);
    }

    static void reportAction(Object context, int id, int type) {
        Stats.count(id, null, null, type);
    }

    static void reportCount(Object context, int id, int type) {
        Stats.count(id, null, null, type);
    }

    static void reportStat(Object context, int id, int type) {
        Stats.count(id, null, null, type);
    }

    static void reportEvent(int id) {
        Stats.count(id, null);
    }

    static void report(int id) { Stats.count(id, null); }

    static void reportValue(int id, int value) {
        Stats.count(id, String.valueOf(value));
    }

    static void reportValue(Object context, int id, int value) {
        Stats.count(id, String.valueOf(value));
    }

    static void reportInt(Object context, int id, int value) {
        Stats.count(id, String.valueOf(value));
    }

    static void sendIntWithCode8(Object context, int id, int value) {
        Stats.count(id, String.valueOf(value));
    }

    static void sendSingleInt(Object context, int id, int value, int type) {
        Stats.count(id, String.valueOf(value), java.util.Collections.singletonList(value), type);
    }

    static void sendSingleString(Object context, int id, String value, int type) {
        Stats.count(id, value, java.util.Collections.singletonList(value), type);
    }

    static void reportString(Object context, int id, String value, int type) {
        Stats.count(id, value, java.util.Collections.singletonList(value), type);
    }

    static void reportWithValue(Object context, int id, String value, int type) {
        Stats.count(id, value, java.util.Collections.singletonList(value), type);
    }

    static void reportList(Object context, int id, java.util.List<?> values, int type) {
        Stats.count(id, Stats.join(values), values, type);
    }

    static void reportActionParams(Object context, int id, java.util.List<?> values, int type) {
        Stats.count(id, Stats.join(values), values, type);
    }

    static void reportStrings(Object context, int id, java.util.List<?> values, int type) {
        Stats.count(id, Stats.join(values), values, type);
    }

    static void reportStringList(Object context, int id, java.util.List<?> values, int type) {
        Stats.count(id, Stats.join(values), values, type);
    }

    static void sendStringList(Object context, int id, java.util.List<?> values, int type) {
        Stats.count(id, Stats.join(values), values, type);
    }

    static void sendIntList(Object context, int id, java.util.List<?> values, int type) {
        Stats.count(id, Stats.join(values), values, type);
    }

    /** Turns state stat id on and the other ids of the group off. */
    static void removeExcept(Object context, int id, java.util.List<Integer> group) {
        Stats.setState(id, group);
    }

    static void reportSwitchOn(Object context, int id, java.util.List<Integer> group) {
        Stats.setState(id, group);
    }

    /** Turns every state stat id of the group off. */
    static void removeAll(Object context, java.util.List<Integer> group) {
        Stats.setState(0, group);
    }

    static void reportSwitchOff(Object context, java.util.List<Integer> group) {
        Stats.setState(0, group);
    }

    /**
     * Where the static calls count: the host stat counter (engine service 15) once it exists and
     * has registered itself with setSink, else a counter of this process.
     */
    final class Stats {
        private static final java.util.Set<Integer> STATES = new java.util.HashSet<Integer>();
        private static final java.util.Map<Integer, Integer> LOCAL = new java.util.HashMap<Integer, Integer>();
        private static volatile StatListener sink;

        private Stats() {
        }

        public static void setSink(StatListener listener) {
            sink = listener;
        }

        static void count(int id, String remark) {
            count(id, remark, null, 0);
        }

        /** Type 0 only counts; the tunnel's types are 1, 2, 4, 8 and 22 (it drops the others). */
        static void count(int id, String remark, java.util.List<?> values, int type) {
            if (type > 0) {
                java.util.ArrayList<Integer> ints = null;
                java.util.ArrayList<String> strings = null;
                for (Object v : values == null ? java.util.Collections.emptyList() : values) {
                    if (v instanceof Integer) {
                        (ints == null ? ints = new java.util.ArrayList<Integer>() : ints).add((Integer) v);
                    } else {
                        (strings == null ? strings = new java.util.ArrayList<String>() : strings).add(String.valueOf(v));
                    }
                }
                com.obvidor.service.FeatureTunnelManager.getInstance().queueFeatureReport(null, id, ints, strings, type);
            }
            StatListener target = sink;
            if (target != null) {
                target.record(id, 1, remark, true);
                return;
            }
            synchronized (LOCAL) {
                Integer n = LOCAL.get(id);
                LOCAL.put(id, n == null ? 1 : n + 1);
            }
        }

        /** Hands the counts to the stat service's flush (nothing to do for the local counter). */
        public static void flush() {
            StatListener target = sink;
            if (target != null) {
                target.flush();
            }
        }

        static String join(java.util.List<?> values) {
            if (values == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (Object v : values) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(v);
            }
            return sb.toString();
        }

        static void setState(int id, java.util.List<Integer> group) {
            synchronized (STATES) {
                boolean wasOn = STATES.contains(id);
                if (group != null) {
                    STATES.removeAll(group);
                }
                if (id != 0) {
                    STATES.add(id);
                    if (!wasOn) {
                        count(id, "on");
                    }
                }
            }
        }

        /** The state stat ids that are on now. */
        static java.util.Set<Integer> states() {
            synchronized (STATES) {
                return new java.util.HashSet<Integer>(STATES);
            }
        }
    }
}
