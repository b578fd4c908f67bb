/*
 * Outcome queries that each scan processor answers after its session.
 */
package isdigital.firmalo.pe.ui.fragment.Processors;

public abstract class Processor {
    public abstract boolean isSuccess();

    public abstract boolean isCanceled();

    public abstract boolean isNoHit();

}
