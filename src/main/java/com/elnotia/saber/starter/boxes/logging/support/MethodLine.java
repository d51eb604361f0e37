/*
 * Serializable Lombok data holder that describes a method's location: its full and simple class
 * names, method name, parameter names and line number. The package-private constructor fills every
 * field at once; @Data supplies the accessors.
 */
package com.elnotia.saber.starter.boxes.logging.support;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class MethodLine implements Serializable {

    private String classAllName;

    private String classSimpleName;

    private String methodName;

    private List<String> paramNames;

    private Integer lineNumber;

    MethodLine(String classAllName, String classSimpleName, String methodName, List<String> paramNames, Integer lineNumber) {
        this.classAllName = classAllName;
        this.classSimpleName = classSimpleName;
        this.methodName = methodName;
        this.paramNames = paramNames;
        this.lineNumber = lineNumber;
    }
}
