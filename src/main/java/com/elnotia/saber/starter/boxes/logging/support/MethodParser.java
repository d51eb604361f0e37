/*
 * Builds MethodLine values holding a method's class name, short class name, method name, parameter
 * names and line number. The line is either given by the caller or found by scanning the class
 * file with ASM for the first line entry of a method of that name.
 */
package com.elnotia.saber.starter.boxes.logging.support;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.asm.ClassReader;
import org.springframework.asm.ClassVisitor;
import org.springframework.asm.Label;
import org.springframework.asm.MethodVisitor;
import org.springframework.asm.SpringAsmInfo;
import org.springframework.util.ClassUtils;

/**
 * @Description 解析方法所在的类、方法名、参数名及行号.<br/>
 */
public final class MethodParser {

    private MethodParser() {
    }

    /**
     * 按方法签名与给定的行号构建.<br/>
     *
     * @param signature  方法签名
     * @param lineNumber 行号
     * @return MethodLine
     */
    public static MethodLine getMethodLine(MethodSignature signature, int lineNumber) {
        return new MethodLine(signature.getDeclaringTypeName(), signature.getDeclaringType().getSimpleName(),
                signature.getMethod().getName(), Arrays.asList(signature.getParameterNames()), lineNumber);
    }

    /**
     * 按类名与方法名构建，行号从类的字节码中读取，读不到时为 null.<br/>
     *
     * @param className  类全名
     * @param methodName 方法名
     * @param paramNames 参数名
     * @return MethodLine
     */
    public static MethodLine getMethodLine(String className, String methodName, String[] paramNames) {
        // getShortName turns a.Outer$Inner into Outer.Inner, while the signature-based builder
        // gives the simple name Inner.
        return new MethodLine(className, ClassUtils.getShortName(className), methodName,
                Arrays.asList(paramNames), getLineNumber(className, methodName));
    }

    /**
     * 读取方法第一行代码的行号.<br/>
     */
    private static Integer getLineNumber(String className, String methodName) {
        // The AtomicReference lets the anonymous visitor store a value that is read after accept
        // returns.
        AtomicReference<Integer> lineNumber = new AtomicReference<>();
        // The class file is loaded as a resource through the default class loader; if the resource
        // is missing, null is returned with no line.
        try (InputStream in = ClassUtils.getDefaultClassLoader().getResourceAsStream(ClassUtils.convertClassNameToResourcePath(className) + ".class")) {
            if (in == null) {
                return null;
            }
            new ClassReader(in).accept(new ClassVisitor(SpringAsmInfo.ASM_VERSION) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    // Methods are matched by name only, so with overloads the first matching
                    // method in the class file supplies the line. Returning null skips every other
                    // method.
                    return !name.equals(methodName) ? null : new MethodVisitor(SpringAsmInfo.ASM_VERSION) {
                        @Override
                        public void visitLineNumber(int line, Label start) {
                            // compareAndSet keeps only the first line reported.
                            lineNumber.compareAndSet(null, line);
                        }
                    };
                }
            }, ClassReader.SKIP_FRAMES);
        } catch (IOException e) {
            // An unreadable class file gives null rather than an error, so logging carries on
            // without a position.
            return null;
        }
        return lineNumber.get();
    }
}
