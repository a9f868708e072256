/*
 * Decides whether a setting is enabled by evaluating the condition string as an infix expression
 * over integers, with 1 and 0 standing for true and false. checkEnabled splits the condition on
 * single spaces and runs a two-stack evaluation. Numbers go on the operand stack, and operators
 * wait on the operator stack until checkOperators or calculateParenthese pops them.
 * calculateOperator then applies one operator to the operands. Operators starting with @ read item
 * values from the data's current or status category, or push flags taken from the data object.
 */
package com.cyteno.neo.data;

import java.util.Stack;

public class SenaNeoDeviceSettingConstraint {

    /**
     * Lower numbers bind tighter: @ operators (0), then * and / (1), + and - (2), comparisons
     * (11), ! (21), && (22) and || (23). Operators of equal priority are evaluated left to right.
     */
    static final int PRIORITY_OPERATOR_PARENTHESE_LEFT = -1;
    static final int PRIORITY_OPERATOR_PARENTHESE_RIGHT = -1;
    static final int PRIORITY_OPERATOR_INDEX = 0;
    static final int PRIORITY_OPERATOR_INDEX_STATE = 0;
    static final int PRIORITY_OPERATOR_MESH = 0;
    static final int PRIORITY_OPERATOR_INDEX_MINUS = 0;
    static final int PRIORITY_OPERATOR_INDEX_PLUS = 0;
    static final int PRIORITY_OPERATOR_FMRADIO = 0;
    static final int PRIORITY_OPERATOR_ACCELERATION_SENSOR = 0;
    static final int PRIORITY_OPERATOR_MULTIPLY = 1;
    static final int PRIORITY_OPERATOR_DIVIDE = 1;
    static final int PRIORITY_OPERATOR_MINUS = 2;
    static final int PRIORITY_OPERATOR_PLUS = 2;
    static final int PRIORITY_OPERATOR_EQUAL = 11;
    static final int PRIORITY_OPERATOR_NOT_EQUAL = 11;
    static final int PRIORITY_OPERATOR_GREATER = 11;
    static final int PRIORITY_OPERATOR_GREATER_EQUAL = 11;
    static final int PRIORITY_OPERATOR_LESS = 11;
    static final int PRIORITY_OPERATOR_LESS_EQUAL = 11;
    static final int PRIORITY_OPERATOR_NOT = 21;
    static final int PRIORITY_OPERATOR_AND = 22;
    static final int PRIORITY_OPERATOR_OR = 23;

    /**
     * Tokens of the condition language; each must appear as its own space-separated token.
     */
    static final String OPERATOR_PARENTHESE_LEFT = "(";
    static final String OPERATOR_PARENTHESE_RIGHT = ")";
    static final String OPERATOR_INDEX = "@";
    static final String OPERATOR_INDEX_STATE = "@S";
    static final String OPERATOR_INDEX_MINUS = "@-";
    static final String OPERATOR_INDEX_PLUS = "@+";
    static final String OPERATOR_FMRADIO = "@FM";
    static final String OPERATOR_ACCELERATION_SENSOR = "@AS";
    static final String OPERATOR_MESH = "@MESH";
    static final String OPERATOR_MULTIPLY = "*";
    static final String OPERATOR_DIVIDE = "/";
    static final String OPERATOR_MINUS = "-";
    static final String OPERATOR_PLUS = "+";
    static final String OPERATOR_EQUAL = "==";
    static final String OPERATOR_NOT_EQUAL = "!=";
    static final String OPERATOR_GREATER = ">";
    static final String OPERATOR_GREATER_EQUAL = ">=";
    static final String OPERATOR_LESS = "<";
    static final String OPERATOR_LESS_EQUAL = "<=";
    static final String OPERATOR_NOT = "!";
    static final String OPERATOR_AND = "&&";
    static final String OPERATOR_OR = "||";

    /**
     * -1 means no constraint and makes checkEnabled return true without parsing; 0 inverts the
     * condition's result.
     */
    public int constraint;

    public String condition;
    public String message;

    /**
     * Returns -1 for any token not listed, including the parentheses.
     */
    private static int getPriorityOperator(String operator) {
        int priority = -1;

        if (operator.equals(OPERATOR_INDEX))
            priority = PRIORITY_OPERATOR_INDEX;
        else if (operator.equals(OPERATOR_INDEX_STATE))
            priority = PRIORITY_OPERATOR_INDEX_STATE;
        else  if (operator.equals(OPERATOR_INDEX_MINUS))
            priority = PRIORITY_OPERATOR_INDEX_MINUS;
        else  if (operator.equals(OPERATOR_INDEX_PLUS))
            priority = PRIORITY_OPERATOR_INDEX_PLUS;
        else  if (operator.equals(OPERATOR_FMRADIO))
            priority = PRIORITY_OPERATOR_FMRADIO;
        else  if (operator.equals(OPERATOR_MESH))
            priority = PRIORITY_OPERATOR_MESH;
        else if (operator.equals(OPERATOR_ACCELERATION_SENSOR))
            priority = PRIORITY_OPERATOR_ACCELERATION_SENSOR;
        else if (operator.equals(OPERATOR_MULTIPLY))
            priority = PRIORITY_OPERATOR_MULTIPLY;
        else if (operator.equals(OPERATOR_DIVIDE))
            priority = PRIORITY_OPERATOR_DIVIDE;
        else if (operator.equals(OPERATOR_PLUS))
            priority = PRIORITY_OPERATOR_PLUS;
        else if (operator.equals(OPERATOR_MINUS))
            priority = PRIORITY_OPERATOR_MINUS;
        else if (operator.equals(OPERATOR_EQUAL))
            priority = PRIORITY_OPERATOR_EQUAL;
        else if (operator.equals(OPERATOR_NOT_EQUAL))
            priority = PRIORITY_OPERATOR_NOT_EQUAL;
        else if (operator.equals(OPERATOR_GREATER))
            priority = PRIORITY_OPERATOR_GREATER;
        else if (operator.equals(OPERATOR_GREATER_EQUAL))
            priority = PRIORITY_OPERATOR_GREATER_EQUAL;
        else if (operator.equals(OPERATOR_LESS))
            priority = PRIORITY_OPERATOR_LESS;
        else if (operator.equals(OPERATOR_LESS_EQUAL))
            priority = PRIORITY_OPERATOR_LESS_EQUAL;
        else if (operator.equals(OPERATOR_NOT))
            priority = PRIORITY_OPERATOR_NOT;
        else if (operator.equals(OPERATOR_AND))
            priority = PRIORITY_OPERATOR_AND;
        else if (operator.equals(OPERATOR_OR))
            priority = PRIORITY_OPERATOR_OR;

        return priority;
    }

    public SenaNeoDeviceSettingConstraint() {
        initialize();
    }

    public void initialize() {
        
        this.constraint = -1;

        this.condition = null;
        this.message = null;
    }

    /**
     * Applies one operator to the operand stack and returns false if anything throws. Popping an
     * empty stack, an item index out of range or division by zero all throw, and operands already
     * popped stay removed. Binary operators pop the right operand first, so "7 - 2" pops 2 then 7
     * and pushes 5. An unknown operator changes nothing and returns true.
     */
    private boolean calculateOperator(SenaNeoData data, int valueIndex, String operator, Stack<Integer> stackOperand) {
        boolean calculateSuccess = false;

        try {
            // Pops an item index and pushes that item's current value from the category at
            // data.indexDeviceSettingCategory; "@ 3" reads item 3.
            if (operator.equals(OPERATOR_INDEX)) {
                int index = stackOperand.pop();

                stackOperand.push(data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(index).intCurrentValue);
            }
            else if (operator.equals(OPERATOR_INDEX_STATE)) {
                int index = stackOperand.pop();

                stackOperand.push(data.deviceSettingCategoryStatus.items.get(index).intCurrentValue);
            }
            else if (operator.equals(OPERATOR_INDEX_MINUS)) {
                // @- and @+ take their operand as an offset from valueIndex: with valueIndex 5,
                // "@- 1" reads item 4 and "@+ 2" reads item 7.
                int minusValue = stackOperand.pop();
                int index = valueIndex - minusValue;

                stackOperand.push(data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(index).intCurrentValue);
            }
            else if (operator.equals(OPERATOR_INDEX_PLUS)) {
                int plusValue = stackOperand.pop();
                int index = valueIndex + plusValue;

                stackOperand.push(data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(index).intCurrentValue);
            }
            else if (operator.equals(OPERATOR_FMRADIO)) {
                // Flag operators pop nothing: @FM and @AS push 0 when isFMRadioRemoved or
                // isAccelerationSensorRemoved returns true and 1 otherwise, and @MESH pushes 1
                // when the mesh intercom status is true.
                boolean removeFMRadioBootCommand = data.isFMRadioRemoved();
                if(removeFMRadioBootCommand)
                    stackOperand.push(0);
                else
                    stackOperand.push(1);
            }
            else if(operator.equals(OPERATOR_ACCELERATION_SENSOR)){
                boolean isRemovedAcceleration = data.isAccelerationSensorRemoved();
                if(isRemovedAcceleration)
                    stackOperand.push(0);
                else
                    stackOperand.push(1);
            }
            else if (operator.equals(OPERATOR_MESH)) {
                boolean isMeshIntercom = (data.getMeshIntercomStatus() ? true : false);
                int emit = 0;

                if (isMeshIntercom)
                    emit = 1;

                stackOperand.push(emit);
            }
            else if (operator.equals(OPERATOR_MULTIPLY)) {
                int value1 = stackOperand.pop();
                int value2 = stackOperand.pop();

                stackOperand.push(value2 * value1);
            }
            else if (operator.equals(OPERATOR_DIVIDE)) {
                int value1 = stackOperand.pop();
                int value2 = stackOperand.pop();

                // Integer division truncates toward zero; a zero divisor throws and makes this
                // call return false.
                stackOperand.push(value2 / value1);
            }
            else if (operator.equals(OPERATOR_PLUS)) {
                int value1 = stackOperand.pop();
                int value2 = stackOperand.pop();

                stackOperand.push(value2 + value1);
            }
            else if (operator.equals(OPERATOR_MINUS)) {
                int value1 = stackOperand.pop();
                int value2 = stackOperand.pop();

                stackOperand.push(value2 - value1);
            }
            else if (operator.equals(OPERATOR_EQUAL)) {
                int value1 = stackOperand.pop();
                int value2 = stackOperand.pop();

                stackOperand.push((value2 == value1) ? 1 : 0);
            }
            else if (operator.equals(OPERATOR_NOT_EQUAL)) {
                int value1 = stackOperand.pop();
                int value2 = stackOperand.pop();

                stackOperand.push((value2 != value1) ? 1 : 0);
            }
            else if (operator.equals(OPERATOR_GREATER)) {
                int value1 = stackOperand.pop();
                int value2 = stackOperand.pop();

                stackOperand.push((value2 > value1) ? 1 : 0);
            }
            else if (operator.equals(OPERATOR_GREATER_EQUAL)) {
                int value1 = stackOperand.pop();
                int value2 = stackOperand.pop();

                stackOperand.push((value2 >= value1) ? 1 : 0);
            }
            else if (operator.equals(OPERATOR_LESS)) {
                int value1 = stackOperand.pop();
                int value2 = stackOperand.pop();

                stackOperand.push((value2 < value1) ? 1 : 0);
            }
            else if (operator.equals(OPERATOR_LESS_EQUAL)) {
                int value1 = stackOperand.pop();
                int value2 = stackOperand.pop();

                stackOperand.push((value2 <= value1) ? 1 : 0);
            }
            else if (operator.equals(OPERATOR_NOT)) {
                // Logical operators treat any nonzero value as true and push 1 or 0.
                int value = stackOperand.pop();

                stackOperand.push((value == 0) ? 1 : 0);
            }
            else if (operator.equals(OPERATOR_AND)) {
                int value1 = stackOperand.pop();
                int value2 = stackOperand.pop();

                stackOperand.push((value2 != 0 && value1 != 0) ? 1 : 0);
            }
            else if (operator.equals(OPERATOR_OR)) {
                int value1 = stackOperand.pop();
                int value2 = stackOperand.pop();

                stackOperand.push((value2 == 0 && value1 == 0) ? 0 : 1);
            }

            calculateSuccess = true;
        } catch (Exception e) {
        }

        return calculateSuccess;
    }

    /**
     * Handles a ')' by evaluating operators popped off the stack until the matching '(' is popped
     * and discarded. Returns false if the operator stack was already empty or an operator fails.
     * If the stack runs out after successful operators without reaching a '(', it still returns
     * true.
     */
    private boolean calculateParenthese(SenaNeoData data, int valueIndex, Stack<String> stackOperator, Stack<Integer> stackOperand) {
        boolean calculatingParenthesePass = false;

        while (stackOperator.size() > 0) {
            String operator = stackOperator.pop();

            if (operator.equals(OPERATOR_PARENTHESE_LEFT)) {
                calculatingParenthesePass = true;
                break;
            } else {
                calculatingParenthesePass = calculateOperator(data, valueIndex, operator, stackOperand);
                if (!calculatingParenthesePass)
                    break;
            }
        }

        return calculatingParenthesePass;
    }

    /**
     * Before pushing a new operator, evaluates stacked operators while the top has a priority
     * number less than or equal to the new one, stopping at '(' or an empty stack. In "1 + 2 * 3",
     * at '*' the top '+' has 2 > 1, so '*' is pushed; at the end '*' gives 6, then '+' gives 7. In
     * "5 - 1 - 1", the second '-' meets equal priority, so 5 - 1 runs first.
     */
    private boolean checkOperators(SenaNeoData data, int valueIndex, String operator, Stack<String> stackOperator,
                                   Stack<Integer> stackOperand) {
        boolean calculatingOperatorsPass = true;

        try {
            while (true) {
                if (stackOperator.size() < 1) {
                    stackOperator.push(operator);
                    break;
                } else {
                    String topOperator = stackOperator.get(stackOperator.size() - 1);

                    if (topOperator.equals(OPERATOR_PARENTHESE_LEFT)) {
                        stackOperator.push(operator);
                        break;
                    } else {
                        int newPriority = getPriorityOperator(operator);
                        int topPriority = getPriorityOperator(topOperator);

                        if (topPriority > newPriority) {
                            stackOperator.push(operator);
                            break;
                        } else {
                            String calculationOperator = stackOperator.pop();
                            calculatingOperatorsPass = calculateOperator(data, valueIndex, calculationOperator, stackOperand);

                            if (calculatingOperatorsPass == false)
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            calculatingOperatorsPass = false;
        }

        return calculatingOperatorsPass;
    }

    /**
     * Returns true when there is no constraint, the condition is empty or has fewer than two
     * tokens, the evaluation does not leave exactly one operand, or anything throws. Otherwise the
     * remaining operand decides. With constraint 0, a nonzero value gives false and 0 gives true;
     * with any other constraint, nonzero gives true and 0 gives false.
     */
    public boolean checkEnabled(SenaNeoData data, int valueIndex) {
        boolean conditioningResult = true;

        try {
            // Writes 0 into the shared data object when no category is selected, so the @
            // operators read category 0 and the change persists after this call.
            if (data.indexDeviceSettingCategory == -1)
                data.indexDeviceSettingCategory = 0;

            if (this.constraint == -1 || this.condition == null || this.condition.length() <= 0) {
                return conditioningResult;
            }

            // Tokens are split on single spaces, so two adjacent spaces create an empty token that
            // fails Integer.valueOf and makes the method return true.
            String[] parts = this.condition.split(" ");
            if (parts.length <= 1) {
                return conditioningResult;
            }

            Stack<String> stackOperator = new Stack<>();
            Stack<Integer> stackOperand = new Stack<>();

            int value;
            String operator;

            boolean loop = true;
            for (String part : parts) {
                if (!loop) {
                    break;
                }

                operator = part;

                // Prefix operators wait on the stack until a later operator or the end pops them.
                // In "! @ 1 == 2", '@' is pushed over '!' (21 > 0). '==' evaluates '@' but stacks
                // above '!' (21 > 11), so '!' negates the whole comparison.
                if (operator.equals(OPERATOR_PARENTHESE_LEFT)) {
                    stackOperator.push(operator);
                } else if (operator.equals(OPERATOR_PARENTHESE_RIGHT)) {
                    loop = calculateParenthese(data, valueIndex, stackOperator, stackOperand);
                }
                else if (operator.equals(OPERATOR_INDEX) ||
                        operator.equals(OPERATOR_INDEX_STATE) ||
                        operator.equals(OPERATOR_INDEX_MINUS) ||
                        operator.equals(OPERATOR_INDEX_PLUS) ||
                        operator.equals(OPERATOR_FMRADIO) ||
                        operator.equals(OPERATOR_ACCELERATION_SENSOR) ||
                        operator.equals(OPERATOR_MESH) ||
                        operator.equals(OPERATOR_MULTIPLY) ||
                        operator.equals(OPERATOR_DIVIDE) ||
                        operator.equals(OPERATOR_PLUS) ||
                        operator.equals(OPERATOR_MINUS) ||
                        operator.equals(OPERATOR_EQUAL) ||
                        operator.equals(OPERATOR_NOT_EQUAL) ||
                        operator.equals(OPERATOR_GREATER) ||
                        operator.equals(OPERATOR_GREATER_EQUAL) ||
                        operator.equals(OPERATOR_LESS) ||
                        operator.equals(OPERATOR_LESS_EQUAL) ||
                        operator.equals(OPERATOR_NOT) ||
                        operator.equals(OPERATOR_AND) ||
                        operator.equals(OPERATOR_OR)) {
                    // A false return stops reading further tokens, but the operators still stacked
                    // are applied below before the result is checked.
                    loop = checkOperators(data, valueIndex, operator, stackOperator, stackOperand);
                }
                else {
                    // Any other token must be a decimal integer, possibly negative; anything else
                    // throws NumberFormatException, caught below, and the result stays true.
                    value = Integer.valueOf(operator);
                    stackOperand.push(value);
                }
            }

            loop = true;
            // Applies the remaining operators from the top of the stack down; a leftover '(' is an
            // unknown operator there and is dropped without effect.
            while (stackOperator.size() > 0) {
                if (!loop)
                    break;

                operator = stackOperator.pop();
                loop = calculateOperator(data, valueIndex, operator, stackOperand);
            }

            // Starting from true, constraint 0 flips the result to false and a zero value flips it
            // again, giving the four outcomes described at the method.
            if (stackOperand.size() == 1) {
                conditioningResult = true;

                if (this.constraint == 0)
                    conditioningResult = false;

                value = stackOperand.pop();

                if (value == 0) {
                    conditioningResult = !conditioningResult;
                }
            } else {
                conditioningResult = true;
            }
        } catch (Exception e) {
        }

        return conditioningResult;
    }
}
