#include <xc.h>
#include "${moduleName?lower_case}.h"
<#list model.initializers as initializer>

<#if initializer.comment?has_content>
/* ${initializer.comment} */
</#if>
void ${moduleName}_${initializer.name}(void) {
<#list initializer.registers as register>
    ${register.name} = ${register.hexValue};
</#list>
}
</#list>
