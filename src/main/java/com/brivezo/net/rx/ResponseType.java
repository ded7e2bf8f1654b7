package com.brivezo.net.rx;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 结果响应类型
 * <p>使用示例如下图所示：
 * <pre><code>
 *  ResponseType rt = new ResponseType<List<User>>(){};
 * </code></pre>
 *
 *
 * @param <T> 响应结果类型、泛型必须有实现、否则会出现编译错误：
 *              <ul>
 *                  <li>Type argument T is not within bounds of type-variable T</li>
 *              </ul>
 *
 */
public class ResponseType<T> {
    private final Type type;

    /**
     * Protected, so it is used as a subclass. For new ResponseType<List<User>>(){} the stored type
     * is List<User>.
     */
    protected ResponseType() {
        ParameterizedType paramType = (ParameterizedType) getClass().getGenericSuperclass();
        this.type = paramType.getActualTypeArguments()[0];
    }

    public Type getType(){
        return type;
    }


}
