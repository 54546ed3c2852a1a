/*
 * Immutable key made of six strings, which flatten joins into one '+'-separated text with a length
 * prefix before the payload.
 */
package app.resources;

public final class RuleKey {
    public final String name;
    public final String extra;
    public final String owner;
    public final String methodName;
    public final String methodSignature;
    public final String payload;


    public RuleKey(String name, String owner, String payload) {
        // Leaves extra null and uses fixed method values; the signature is a JVM descriptor for a
        // method that takes an int and a String and returns an Object.
        this(name, null, owner, "xx", "(ILjava/lang/String;)Ljava/lang/Object;", payload);
    }

    public RuleKey(String name, String extra, String owner, String methodName, String methodSignature, String payload) {
        this.name = name;
        this.extra = extra;
        this.owner = owner;
        this.methodName = methodName;
        this.methodSignature = methodSignature;
        this.payload = payload;
    }

    public String flatten() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.name).append('+').append(this.owner).append('+').append(this.methodName).append('+').append(this.methodSignature);
        if (this.extra != null) {
            sb.append('+').append(this.extra);
        }
        // Payload must be non-null because its length is read. Example with the short constructor,
        // name "a", owner "b" and payload "xyz":
        // "a+b+xx+(ILjava/lang/String;)Ljava/lang/Object;++3+xyz". The length prefix lets the
        // payload itself contain '+'.
        sb.append('+').append('+').append(this.payload.length()).append('+').append(this.payload);
        return sb.toString();
    }
}
