/*
 * Computes a weighted average as a JEP function taking a variable number of arguments laid out as
 * value, weight, value, weight. run pops pairs off the evaluation stack, sums weight and
 * value×weight with JEP's own Add, Multiply and Divide, and pushes numerator/denominator back as
 * the single result. The type field decides whether a pair whose value is null or a
 * NullAsZeroNumber still counts its weight. For example, with (10, weight 1) and (null, weight 3),
 * IGNORE_NULL gives 10/1 = 10, while TREAT_NULL_AS_ZERO gives 10/(1+3) = 2.5.
 */
package snt.common.expparser.function;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.Add;
import org.nfunk.jep.function.Divide;
import org.nfunk.jep.function.Multiply;
import org.nfunk.jep.function.PostfixMathCommand;

import snt.common.expparser.util.NullAsZeroNumber;

/**
 * 
 * 一个自定义函数，用来计算加权平均。有不同的模式来处理权重分母的组成部分，分为2种：
 * 
 * 1、{@link WeightedAverage#IGNORE_NULL}：只统计参数值和权重非Null的组。
 * 
 * 2、{@link WeightedAverage#TREAT_NULL_AS_ZERO}：只统计权重非Null的组，但遇到参数Null视做0，
 * 即权重为分母，参数0为分子。
 * 
 */
public class WeightedAverage extends PostfixMathCommand
{
	/**
	 * Defaults to IGNORE_NULL when the no-argument constructor is used.
	 */
	private int type = IGNORE_NULL;

	public static final int IGNORE_NULL = 0;

	public static final int TREAT_NULL_AS_ZERO = 1;

	private Add addFunc = new Add();

	private Multiply multiplyFunc = new Multiply();

	private Divide divideFunc = new Divide();

	public WeightedAverage()
	{
		// -1 tells JEP the argument count is variable, so checkStack accepts any count and
		// curNumberOfParameters holds the actual number.
		this.numberOfParameters = -1;
	}

	/**
	 * type should be IGNORE_NULL or TREAT_NULL_AS_ZERO; any other value behaves like IGNORE_NULL,
	 * because only TREAT_NULL_AS_ZERO is tested.
	 */
	public WeightedAverage(int type)
	{
		this();
		this.type = type;
	}

	/**
	 * 其中数量必须为偶数值。奇数位为参数值，偶数位为权重。
	 */
	public void run(Stack s) throws ParseException
	{
		checkStack(s);
		// Check if we have an even number of parameters
		if (this.curNumberOfParameters % 2 != 0)
		{
			throw new ParseException("");
		}

		// weighted average
		Object denominator = new Double(0), numerator = new Double(0);
		int index = 0;
		Object arg, w;

		// Runs once per pair; the top of the stack holds the last argument, so each pass pops the
		// weight first and then its value, walking the pairs from last to first.
		for (index = 0; index < curNumberOfParameters >> 1; index++)
		{
			w = s.pop();
			// A null weight is never allowed in either mode and aborts evaluation.
			if (w == null)
			{
				throw new ParseException("" + ((index + 1 + curNumberOfParameters) >> 1));
			}

			arg = s.pop();
			// NullAsZeroNumber is handled like a real null, so it never reaches the numerator.
			if (arg == null || arg instanceof NullAsZeroNumber)
			{
				if (type == TREAT_NULL_AS_ZERO)
				{
					// Under TREAT_NULL_AS_ZERO the weight still enlarges the denominator, which
					// acts as a zero value and pulls the average down.
					denominator = addFunc.add(denominator, w);
				}
				// Under IGNORE_NULL the whole pair is skipped, leaving both sums unchanged.
				continue;
			}

			// sum weights;
			denominator = addFunc.add(denominator, w);
			// sum numerators
			numerator = addFunc.add(numerator, multiplyFunc.mul(arg, w));
		}

		// The popped arguments are replaced by exactly one result, as JEP expects of a function.
		s.push(divideFunc.div(numerator, denominator));
	}

	protected boolean fillStack(Stack s, List paramList, int indexNo)
	{
		return false;
	}

	protected boolean checkStackData(Stack inStack) throws ParseException
	{
		return false;
	}
}
