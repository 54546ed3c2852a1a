package pelmelix.common.module.aresengine;

/** Marker of one policy kind (the policies share FilterBase); it adds no members. */
public interface OutgoingSmsFlags {
}
