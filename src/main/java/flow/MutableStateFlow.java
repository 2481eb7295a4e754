package flow;

/*
    Container to hold the value
 */
public interface MutableStateFlow extends FlowProducer, FlowCollector {

    //Holds the single value
    Object getValue();

    /**
     * Replaces the single value that getValue returns.
     */
    void setValue(Object value);
}
