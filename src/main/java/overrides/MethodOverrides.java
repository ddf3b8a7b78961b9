package overrides;

import autovalue.shaded.com.google$.common.collect.ImmutableList;
import autovalue.shaded.com.google$.common.collect.m3_2;

import checks.Assertions;
import checks.Checks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.ExecutableType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.TypeVariable;
import javax.lang.model.util.ElementFilter;
import javax.lang.model.util.SimpleTypeVisitor8;
import javax.lang.model.util.Types;

abstract class MethodOverrides {
  /**
   * Returns true if {@code overrider} overrides {@code overridden} when both are viewed as members
   * of {@code overriderType}.
   */
  abstract boolean overrides(
      ExecutableElement overrider, ExecutableElement overridden, TypeElement overriderType);

  /**
   * Each check returns false as soon as one rule fails, so the cheap name and modifier tests run
   * before any type comparison.
   */
  static class ElementOverrides extends MethodOverrides {
    private final Types types;

    ElementOverrides(Types types) {
      this.types = types;
    }

    @Override
    public boolean overrides(ExecutableElement overrider, ExecutableElement overridden,
        TypeElement overriderType) {
      // Methods with different names can never override each other.
      if (!overrider.getSimpleName().equals(overridden.getSimpleName())) {
        return false;
      }
      Element overriderEnclosing = overrider.getEnclosingElement();
      Element overriddenEnclosing = overridden.getEnclosingElement();
      // Two methods of the same type are overloads or the same method, never an override pair.
      if (overriderEnclosing.equals(overriddenEnclosing)) {
        return false;
      }
      if (overridden.getModifiers().contains(Modifier.STATIC)) {
        // a static method cannot be overridden.
        return false;
      }
      Visibility overriddenVisibility = Visibility.fromElement(overridden);
      Visibility overrideVisibility = Visibility.fromElement(overrider);
      if (overriddenVisibility.equals(Visibility.PRIVATE)) {
        // A private method cannot be overridden.
        return false;
      } else if (overrideVisibility.compareTo(overriddenVisibility) < 0) {
        // An overrider cannot have weaker access than the method it overrides.
        return false;
      }
      if (!sameSignature(overrider, overridden, overriderType)) {
        // The method types must match when viewed as members of the overrider's type.
        return false;
      }
      // The overridden method must be visible from the type declaring the overrider; a
      // package-private method in another package, for example, is not overridden.
      if (!ElementUtils.isAccessibleFrom(overridden, ElementUtils.getEnclosingType(overrider))) {
        return false;
      }
      // Only methods declared directly in a class or interface take part in overriding.
      if (!(overridden.getEnclosingElement() instanceof TypeElement)) {
        return false;
      }
      TypeElement overriddenType = ElementUtils.asTypeElement(overridden.getEnclosingElement());

      // The overrider's type must be a subtype of the type that declares `overridden`.
      if (!types.isSubtype(
          types.erasure(overriderType.asType()), types.erasure(overriddenType.asType()))) {
        return false;
      }
      if (!overriderType.getKind().isClass()) {
        // An interface overrides the methods of its superinterfaces that match the signature.
        return overriddenType.getKind().isInterface();
      } else if (overriddenType.getKind().isClass()) {
        // If the overrider's type is a class, then the first superclass that declares a matching
        // method will be the one that it overrides.
        ExecutableElement foundMethod = findInSuperclasses(overriderType, overridden);
        // If the nearest matching declaration is `overridden` itself, no class between
        // `overriderType` and it redeclares the method, so `overrider` does not override it.
        return !overridden.getEnclosingElement().equals(foundMethod.getEnclosingElement());
      } else if (overriddenType.getKind().isInterface()) {
        // An abstract interface method is overridden unless another supertype that the
        // overrider's type resolves to first declares the matching method.
        if (overridden.getModifiers().contains(Modifier.ABSTRACT)) {
          ExecutableElement foundMethod = findInInterfaces(overriderType, overridden);
          // Same rule as for classes: finding `overridden` first means nothing nearer redeclares
          // it.
          return !overridden.getEnclosingElement().equals(foundMethod.getEnclosingElement());
        } else {
          // A non-abstract interface method counts as overridden once every earlier check has
          // passed.
          return true;
        }
      } else {
        return false;
      }
    }

    /**
     * Compares both methods as members of `enclosingElement`, so type variables become the
     * arguments that type gives: `set(T)` in `Box<T>` seen from `IntBox extends Box<Integer>`
     * becomes `set(Integer)`. True when m1 is a subsignature of m2.
     */
    private boolean sameSignature(ExecutableElement m1, ExecutableElement m2,
        TypeElement enclosingElement) {
      DeclaredType enclosingType = TypeUtils.asDeclaredType(enclosingElement.asType());
      try {
        ExecutableType erasedMethodType1 =
            TypeUtils.asExecutableType(types.asMemberOf(enclosingType, m1));
        ExecutableType erasedMethodType2 =
            TypeUtils.asExecutableType(types.asMemberOf(enclosingType, m2));
        return types.isSubsignature(erasedMethodType1, erasedMethodType2);
      } catch (IllegalArgumentException e) {
        // asMemberOf failed, so compare the erased parameter types one by one instead.

        // If the methods have different numbers of parameters, they can't override each other.
        int parameterCount1 = m1.getParameters().size();
        int parameterCount2 = m2.getParameters().size();
        if (parameterCount1 != parameterCount2) {
          return false;
        }

        List<TypeMirror> parameters1 = getErasedParameterTypes(m1, enclosingElement);
        List<TypeMirror> parameters2 = getErasedParameterTypes(m2, enclosingElement);

        if (parameters1 == null || parameters2 == null) {
          // The parameter types could not be resolved, so treat the methods as not matching.
          return false;
        }
        for (int i = 0; i < parameterCount1; i++) {
          if (!types.isSameType(parameters1.get(i), parameters2.get(i))) {
            return false;
          }
        }
        return true;
      }
    }

    /**
     * Returns the method of {@code type} itself with the name of {@code method} and the same erased
     * parameter types, or null if there is none.
     */
    private ExecutableElement findMatchingMethod(TypeElement type, ExecutableElement method) {
      int parameterCount = method.getParameters().size();
      // The target's parameters are erased as seen from `type`, and each candidate's declared
      // parameters are erased, so a generic parameter that `type` binds can still compare equal.
      List<TypeMirror> parameterTypes = getErasedParameterTypes(method, type);
      if (parameterTypes == null) {
        return null;
      }
      // Only methods declared directly in `type` are candidates; inherited ones are reached by the
      // callers' walks up the hierarchy.
      candidates:
      for (ExecutableElement candidate : ElementFilter.methodsIn(type.getEnclosedElements())) {
        if (candidate.getSimpleName().equals(method.getSimpleName())
            && candidate.getParameters().size() == parameterCount) {
          for (int i = 0; i < parameterCount; i++) {
            TypeMirror candidateType =
                types.erasure(((VariableElement) candidate.getParameters().get(i)).asType());
            if (!types.isSameType(parameterTypes.get(i), candidateType)) {
              // On the first mismatching parameter, move on to the next candidate.
              continue candidates;
            }
          }
          return candidate;
        }
      }
      return null;
    }

    private TypeElement superclassElement(TypeElement type) {
      TypeMirror superclass = type.getSuperclass();
      // Object and interfaces report a superclass of kind NONE, so they give null here.
      if (superclass.getKind() == TypeKind.DECLARED) {
        return ElementUtils.asTypeElement(types.asElement(superclass));
      }
      return null;
    }

    private ImmutableList<TypeElement> superinterfaceElements(TypeElement type) {
      ImmutableList.Builder<TypeElement> interfaces = ImmutableList.builder();
      for (TypeMirror interfaceType : type.getInterfaces()) {
        interfaces.add(ElementUtils.asTypeElement(types.asElement(interfaceType)));
      }
      return interfaces.build();
    }

    ImmutableList<TypeMirror> getErasedParameterTypes(ExecutableElement m, TypeElement e) {
      // A method without parameters needs no hierarchy walk, so this never returns null for it.
      if (m.getParameters().isEmpty()) {
        return ImmutableList.of();
      }
      TypeArgumentVisitor visitor = new TypeArgumentVisitor();
      return visitor.collectErasedParameterTypes(m, e);
    }

    /** Walks {@code type} and its superclasses and returns the first method matching {@code method}. */
    ExecutableElement findInSuperclasses(TypeElement type, ExecutableElement method) {
      // Starts at `type` itself and returns null once the chain passes the root class without a
      // match.
      for (; type != null; type = superclassElement(type)) {
        ExecutableElement found = findMatchingMethod(type, method);
        if (found != null) {
          return found;
        }
      }
      return null;
    }

    /**
     * Searches the supertypes of {@code type} level by level for the first method matching
     * {@code method}, which must be declared in an interface.
     */
    ExecutableElement findInInterfaces(TypeElement type, ExecutableElement method) {
      TypeElement methodContainer = ElementUtils.asTypeElement(method.getEnclosingElement());
      Checks.checkState(methodContainer.getKind().isInterface());
      TypeMirror methodContainerType = types.erasure(methodContainer.asType());
      ImmutableList.Builder<TypeElement> nextTypes;
      // Breadth-first: every type of one level is searched before the next level, so the nearest
      // declaration wins. A type reachable along several paths is not deduplicated and may be
      // searched again.
      for (ImmutableList<TypeElement> currentTypes = ImmutableList.of(type);
          !currentTypes.isEmpty();
          currentTypes = nextTypes.build()) {
        nextTypes = ImmutableList.builder();
        Iterator<TypeElement> iterator = currentTypes.iterator();
        while (iterator.hasNext()) {
          TypeElement currentType = iterator.next();
          TypeMirror erasedType = types.erasure(currentType.asType());
          // Only subtypes of the method's interface can declare a matching version, so only their
          // superinterfaces are followed.
          if (types.isAssignable(erasedType, methodContainerType)) {
            ExecutableElement found = findMatchingMethod(currentType, method);
            if (found != null) {
              return found;
            }
            nextTypes.addAll(superinterfaceElements(currentType));
          }
          // A class's superclass is queued even when the class is not such a subtype, because the
          // superclass may still implement the interface.
          if (currentType.getKind().isClass()) {
            TypeElement superclass = superclassElement(currentType);
            if (superclass != null) {
              nextTypes.add(superclass);
            }
          }
        }
      }
      return null;
    }

    private class TypeArgumentVisitor extends SimpleTypeVisitor8<TypeMirror, Void> {
      /**
       * Maps each type parameter met in the inheritance hierarchy to the type argument that the
       * subtype below it gives for it.
       */
      private final Map<TypeParameterElement, TypeMirror> typeVariableMap = m3_2.j();

      @Override
      public TypeMirror visitTypeVariable(TypeVariable t, Void p) {
        TypeMirror bound = typeVariableMap.get(t.asElement());
        return bound == null ? t : visit(bound);
      }

      @Override
      protected TypeMirror defaultAction(TypeMirror t, Void p) {
        return t;
      }

      /**
       * Returns the erased types of the parameters of the given method when viewed from the given
       * class or interface, or null if the method is not found in its hierarchy.
       */
      ImmutableList<TypeMirror> collectErasedParameterTypes(ExecutableElement m, TypeElement e) {
        // The method is declared in `e`, so its parameters are visited and erased here.
        if (m.getEnclosingElement().equals(e)) {
          ImmutableList.Builder<TypeMirror> types = ImmutableList.builder();
          for (VariableElement parameter : m.getParameters()) {
            types.add(ElementOverrides.this.types.erasure(visit(parameter.asType())));
          }
          return types.build();
        }
        // Collect the direct superclass and superinterfaces of `e`.
        List<TypeMirror> supertypes = new ArrayList<>();
        // Superclass first, then superinterfaces in declaration order; the first branch that
        // reaches the declaring type wins.
        if (e.getSuperclass().getKind() == TypeKind.DECLARED) {
          supertypes.add(e.getSuperclass());
        }
        supertypes.addAll(e.getInterfaces());
        for (TypeMirror supertype : supertypes) {
          DeclaredType parentType = TypeUtils.asDeclaredType(supertype);
          TypeElement parentElement = ElementUtils.asTypeElement(parentType.asElement());
          List<? extends TypeMirror> typeArguments = parentType.getTypeArguments();
          List<? extends TypeParameterElement> typeParameters = parentElement.getTypeParameters();
          // Each supertype reference must supply exactly one argument per type parameter of its
          // element.
          Assertions.verify(typeArguments.size() == typeParameters.size());
          for (int i = 0; i < typeArguments.size(); i++) {
            // Bind each type parameter of the supertype to the argument given for it.
            typeVariableMap.put(typeParameters.get(i), typeArguments.get(i));
          }
          // Bindings added on branches that fail stay in the map; keys are type parameter
          // elements, so parameters of different types do not collide.
          ImmutableList<TypeMirror> result = collectErasedParameterTypes(m, parentElement);
          if (result != null) {
            return result;
          }
        }
        return null;
      }
    }
  }
}
