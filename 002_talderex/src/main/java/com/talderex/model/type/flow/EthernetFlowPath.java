/*
 * Abstract base for paths that belong to an EthernetFRERFlow; it narrows flow() and flowTI() to
 * that type and groups every subtype under Path.TI.
 */
package com.talderex.model.type.flow;

import com.talderex.model.DBElement;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.attribute.Position;

public abstract class EthernetFlowPath extends Path
{
    protected static final TypeInfoGroup<EthernetFlowPath> TI = TypeInfoGroup.of(Path.TI);
    
    //ctor
    protected EthernetFlowPath(DBElement e) {
        super(e);
    }
    protected EthernetFlowPath(TypeInfo<?> ti, EthernetFRERFlow parent, Position position) {
        super(ti, parent, position);
    }
    
    @Override
    public abstract EthernetFRERFlow flow();
    
    @Override
    protected abstract TypeInfo<? extends EthernetFRERFlow> flowTI();
}
