package android.support.a;

public final class a extends aj
{

	public a()
	{
		a(1);
		// Children are added in this order: k(2), then c, then k(1).
		a(new k(2)).a(new c()).a(new k(1));
	}
}
