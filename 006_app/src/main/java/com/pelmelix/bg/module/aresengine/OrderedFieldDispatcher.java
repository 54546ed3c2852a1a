package com.pelmelix.bg.module.aresengine;

import pelmelix.common.module.aresengine.AbstractSmsEntity;
import pelmelix.common.module.aresengine.SmsStateMap;
import pelmelix.common.module.aresengine.WriteTask;

public final class OrderedFieldDispatcher {
    private Object mLock = new Object();
    private int[] orderedFields;
    private DispatchContext[] handlers;

    /**
     * This replaces the field order and discards every handler registered before.
     */
    public void setOrderedFields(int... orders) {
        orderedFields = orders;
        handlers = new DispatchContext[orderedFields.length];
    }

    /**
     * The field must already be listed in setOrderedFields, otherwise this throws.
     */
    public void setHandler(int orderField, DispatchContext handler) {
        int index = indexOfField(orderField);
        if (index < 0) {
            throw new IndexOutOfBoundsException("the filed " + orderField +  "is not define from setOrderedFileds method.");
        }
        handlers[index] = handler;
    }

    public WriteTask dispatch(AbstractSmsEntity entity, SmsStateMap stateMap, Object... args) {
        WriteTask result = null;
        // Returns null when no order, no handlers or no state map is set.
        if (null != orderedFields && null != handlers && null != stateMap) {
            synchronized (mLock) {
                for (int i = 0; i < orderedFields.length; ++ i) {
                    int state = stateMap.get(orderedFields[i]);
                    // Fields run in the order given to setOrderedFields, and states 3 and 4 are
                    // skipped. The first non-null WriteTask ends the loop.
                    if (state != 4 && state != 3) {
                        result = invokeHandler(i, state, entity, stateMap, args);
                    }
                    if (result != null) {
                        break;
                    }
                }
            }
        }
        return result;
    }
    private int indexOfField(int field) {
        for (int i = 0; i < orderedFields.length; ++i) {
            if (field == orderedFields[i]) {
                return i;
            }
        }
        return -1;
    }

    private WriteTask invokeHandler(
            int index, int state,
            AbstractSmsEntity entity, SmsStateMap stateMap,
            Object... args) {
        WriteTask result = null;
        DispatchContext context = handlers[index];
        if (null != context) {
            synchronized (handlers) {
                context.entity = entity;
                context.action = state;
                context.args = args;
                context.fieldId = orderedFields[index];
                if (context.shouldRun()) {
                    context.execute();
                }
                // The result is read before the context is cleared. The clearing ensures no
                // entity, args or result carries over to the next dispatch.
                result = context.result;
                context.extra = null;
                context.entity = null;
                context.setResult(null);
                context.args = null;
            }
        }
        return result;
    }
    /**
     * A subclass sees entity, action, args and fieldId only during execute. It reports its outcome
     * through setResult.
     */
    abstract static class DispatchContext {
        private AbstractSmsEntity entity;
        private int action;
        private int fieldId;
        private Object[] args;
        private WriteTask result;
        private Object extra;

        abstract boolean shouldRun();

        abstract void execute();

        public AbstractSmsEntity getEntity() {
            return entity;
        }

        public int getAction() {
            return action;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public void setResult(WriteTask result) {
            this.result = result;
        }

        public Object[] getArgs() {
            return args;
        }

        public int getFieldId() {
            return fieldId;
        }

        public Object getExtra() {
            return extra;
        }
    }
}
