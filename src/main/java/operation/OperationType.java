package operation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for operation type.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface OperationType {
    ///////////////////////////////////////////////////////////////////////////
    // Operation Type
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Get operation
     */
    String ACTION_GET = "GET";

    /**
     * Set operation
     */
    String ACTION_SET = "SET";

    /**
     * Add operation
     */
    String ACTION_ADD = "ADD";

    /**
     * Remove operation
     */
    String ACTION_REMOVE = "REMOVE";

    /**
     * Remove all operation
     */
    String ACTION_REMOVE_ALL = "REMOVE_ALL";
}
